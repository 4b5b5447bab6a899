/*
 * Tells the user no client app was found and offers one button to download one; the host must
 * implement MissingClientListener.
 */
package app.consent

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import utoor.torrent.search.R

class MissingClientDialog : DialogFragment() {
    lateinit var listener: MissingClientListener

    interface MissingClientListener {
        fun onDownloadClient()
    }

    /**
     * A host without MissingClientListener fails here with a ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as MissingClientListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement listener")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity ?: throw IllegalStateException("Activity cannot be null")
        // The single positive button hands this dialog to SelectionClickListener. No negative
        // button is set, so dismissal otherwise relies on the dialog fragment's default cancel
        // behaviour.
        val builder = MaterialAlertDialogBuilder(activity,
            R.style.MyMaterialDialogStyle)
        builder.setTitle(getString(R.string
            .message_client_app_undetected)).setMessage(getString(R.string
            .message_download_client)).setPositiveButton(getString
            (R.string.download_app_from_gp),
            SelectionClickListener(this))
        return builder.create()
    }
    companion object {
        const val DEFAULT_ARG = 0
    }
}
