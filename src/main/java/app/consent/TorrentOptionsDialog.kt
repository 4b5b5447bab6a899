/*
 * Offers three actions for one search result, titled with its name: download the torrent, copy the
 * magnet link and share it. The host must implement TorrentOptionsListener. The arguments must
 * carry the result as a serialized TorrentResult under "obj".
 */
package app.consent

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import utoor.torrent.search.R

class TorrentOptionsDialog() : DialogFragment() {
    lateinit var listener: TorrentOptionsListener

    interface TorrentOptionsListener {
        fun onDownloadTorrent(dialog: DialogFragment, item: TorrentResult)
        fun onCopyMagnetLink(dialog: DialogFragment, item: TorrentResult)
        fun onShareMagnetLink(dialog: DialogFragment, item: TorrentResult)
    }

    /**
     * A host without TorrentOptionsListener fails here with a ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as TorrentOptionsListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context listener not implemented")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity ?: throw IllegalStateException("Activity cannot be null")
        val item = arguments?.getSerializable("obj")!! as TorrentResult
        val builder = MaterialAlertDialogBuilder(activity,
            R.style.MyMaterialDialogStyle)
        // A tap passes the row index, 0 to 2 in this array's order, to ItemActionListener, which
        // was built with this dialog and the item.
        builder.setTitle(item.name)
            .setItems(arrayOf(getString(R.string.action_download_torrent),
                getString(R.string.action_copy_magnet_link), getString(R.string
                    .action_share_magnet_linko)), ItemActionListener(this, item))
        return builder.create()
    }
    companion object {
        const val DEFAULT_ARG = 0
    }
}
