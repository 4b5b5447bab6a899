/*
 * Maps the clicked row of the torrent options dialog to a listener call: row 0 downloads, 1 copies
 * the magnet link and 2 shares it. Any other index does nothing. The listener is fetched from the
 * dialog at click time.
 */
package app.consent;

import android.content.DialogInterface;

public final class ItemActionListener implements android.content.DialogInterface.OnClickListener {
    public final TorrentOptionsDialog dialog;
    public final TorrentResult item;

    public ItemActionListener(TorrentOptionsDialog dialog, TorrentResult torrentItem) {
        this.dialog = dialog;
        this.item = torrentItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            this.dialog.getListener().onDownloadTorrent(this.dialog, this.item);
        } else if (i == 1) {
            this.dialog.getListener().onCopyMagnetLink(this.dialog, this.item);
        } else if (i == 2) {
            this.dialog.getListener().onShareMagnetLink(this.dialog, this.item);
        }
    }
}
