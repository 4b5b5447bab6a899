/*
 * Turns a permission-request result intent into a map from each permission name to whether it was
 * granted. It builds the map from two parallel arrays that the intent carries.
 */
package app.activity.contract

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager

class MultiplePermissionsContract : ActivityResultContract<Array<String>, Map<String, Boolean?>>(0) {
    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A non-OK result code or a missing intent gives an empty map, not an error.
        if (resultCode != Activity.RESULT_OK || intent == null) return emptyMap()
        val permissions =
            intent.getStringArrayExtra(
                "androidx.activity.result.contract.extra.PERMISSIONS"
            )
        val grantResults =
            intent.getIntArrayExtra(
                "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
            )
        return if (grantResults != null && permissions != null) {
            // Names and grant codes pair by position, and zip stops at the shorter array. A
            // repeated name keeps its last value. For example, [CAMERA, MIC] with [0, -1] gives
            // {CAMERA=true, MIC=false}.
            return permissions.filterNotNull()
                .zip(grantResults.map { it == PackageManager.PERMISSION_GRANTED })
                .toMap()
        } else {
            emptyMap()
        }
    }
}
