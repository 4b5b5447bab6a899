/*
 * Shows an error dialog whose wording depends on whether the device has an active network, with
 * retry and cancel buttons. The host must implement ConnectionErrorListener. Both buttons hand
 * this dialog to OptionClickListener, with code 0 for retry and 1 for cancel.
 */
package app.consent

import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import utoor.torrent.search.R

class ConnectionErrorDialog : DialogFragment() {
    lateinit var listener: ConnectionErrorListener

    interface ConnectionErrorListener {
        fun onRetry(dialog: DialogFragment)
        fun onCancel(dialog: DialogFragment)
    }

    /**
     * Fails with a ClassCastException at attach time when the host lacks ConnectionErrorListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as ConnectionErrorListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context listener not implemented")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity ?: throw IllegalStateException("Activity cannot be null")
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // Connected or connecting selects the server-unavailable message; no active network
        // selects the Wi-Fi message.
        val isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting
        val message: String =
        getString(
            if (isConnected) R.string.message_server_unavailable
            else R.string.wifi_or_treg_not_available
        )
        val builder = MaterialAlertDialogBuilder(activity)
        builder.setMessage(message)
            .setPositiveButton(getString(R.string.action_retry), OptionClickListener(this, 0))
            .setNegativeButton(getString(R.string.action_cancel), OptionClickListener(this, 1))
        return builder.create()
    }
    companion object {
        const val DEFAULT_ARG = 0
    }
}
