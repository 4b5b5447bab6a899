package app.activity.contract

import android.content.Intent

/**
 * Turns an activity's result code and intent into the contract's output type.
 */
abstract class ActivityResultContract<I, O>(flags: Int) {
    abstract fun parseResult(resultCode: Int, intent: Intent?): O
}
