/*
 * Shows a non-cancelable Material dialog whose only content is the inflated listfooter layout. It
 * throws IllegalStateException when no activity is attached.
 */
package app.consent

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import utoor.torrent.search.R

class ProgressDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            val view = requireActivity().layoutInflater.inflate(R.layout.listfooter, null)
            // Set on the fragment so that back presses and outside taps cannot dismiss it; only
            // code can close it.
            this.isCancelable = false
            val builder = MaterialAlertDialogBuilder(it, R.style.MyMaterialDialogStyle)
            builder.setView(view)
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
