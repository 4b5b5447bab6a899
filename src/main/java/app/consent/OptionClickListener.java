/*
 * Sends a button click on the connection error dialog to that dialog's listener. Which button
 * index was pressed is ignored; the call is fixed by the type given to the constructor, so each
 * button needs its own instance.
 */
package app.consent;

import android.content.DialogInterface;

/**
 * Button handler for ConnectionErrorDialog: type 0 calls onRetry and any other type calls onCancel.
 */
public final class OptionClickListener implements android.content.DialogInterface.OnClickListener {
    public final ConnectionErrorDialog dialog;
    public final int type;

    public OptionClickListener(ConnectionErrorDialog connectionErrorDialog, int i) {
        this.type = i;
        this.dialog = connectionErrorDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                this.dialog.listener.onRetry(this.dialog);
                return;
            default:
                this.dialog.listener.onCancel(this.dialog);
                return;
        }
    }
}
