package app.consent;

import android.content.DialogInterface;

/**
 * Types 0 and 1 store the clicked list index. Any other type calls onInstallClient on the
 * missing-client dialog.
 */
public final class SelectionClickListener implements android.content.DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public SelectionClickListener(m3.d_2 selected, int i) {
        this.type = i;
        this.target = selected;
    }

    public SelectionClickListener(MissingClientDialog missingClientDialog) {
        this.type = 2;
        this.target = missingClientDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0: {
                m3.d_2 selected = (m3.d_2) this.target;
                // Only the index is stored here. DialogClickListener reads it back later from the
                // same holder.
                selected.a = i;
                return;
            }
            case 1: {
                m3.d_2 selected = (m3.d_2) this.target;
                selected.a = i;
                return;
            }
            default: {
                MissingClientDialog missingClientDialog = (MissingClientDialog) this.target;
                missingClientDialog.listener.onInstallClient();
                return;
            }
        }
    }
}
