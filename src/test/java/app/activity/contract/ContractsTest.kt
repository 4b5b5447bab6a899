/*
 * Checks two result contracts on real Intents under Robolectric. The plain parser must hand back
 * the result code and the very same Intent object. The permissions contract must pair each
 * requested name with its grant result.
 */
package app.activity.contract

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContractsTest {
    @Test
    fun plainResultPassesCodeAndIntentThrough() {
        val intent = Intent("done")
        val result = ActivityResultParser().parseResult(Activity.RESULT_CANCELED, intent)
        assertEquals(Activity.RESULT_CANCELED, result.resultCode)
        assertSame(intent, result.data)
    }

    @Test
    fun permissionsResultMapsGrantedDeniedAndCancelled() {
        // There are three names but only two grant results, so "extra" has no result and is left
        // out of the map.
        val intent = Intent()
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", arrayOf("camera", "mic", "extra"))
            .putExtra(
                "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS",
                intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
            )
        val contract = MultiplePermissionsContract()
        assertEquals(mapOf("camera" to true, "mic" to false), contract.parseResult(Activity.RESULT_OK, intent))
        // A cancelled result, a null intent and an intent without the two extras each give an
        // empty map.
        assertEquals(emptyMap<String, Boolean>(), contract.parseResult(Activity.RESULT_CANCELED, intent))
        assertEquals(emptyMap<String, Boolean>(), contract.parseResult(Activity.RESULT_OK, null))
        assertEquals(emptyMap<String, Boolean>(), contract.parseResult(Activity.RESULT_OK, Intent()))
    }
}
