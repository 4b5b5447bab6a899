/*
 * Wraps whatever result code and intent come back into an ActivityResult, unchanged, taking no
 * input.
 */
package app.activity.contract

import android.content.Intent
import androidx.activity.result.ActivityResult

class ActivityResultParser : ActivityResultContract<Unit, ActivityResult>(0) {
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult = ActivityResult(resultCode, intent)
}
