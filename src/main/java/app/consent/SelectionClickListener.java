/*
 * Handles clicks in choice lists and in the missing-client dialog. For list types, the clicked
 * index is written into a shared IntRef. A DialogClickListener built with the same IntRef reads it
 * when its own button is clicked, so the row is reported only then.
 */
package app.consent;

import android.content.DialogInterface;

import kotlin.jvm.internal.Ref;

/**
 * Types 0 and 1 store the clicked list index. Any other type calls onDownloadClient on the
 * missing-client dialog.
 */
public final class SelectionClickListener implements android.content.DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public SelectionClickListener(Ref.IntRef selected, int i) {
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
                Ref.IntRef selected = (Ref.IntRef) this.target;
                // Types 0 and 1 behave the same; tapping the third row stores 2.
                selected.element = i;
                return;
            }
            case 1: {
                Ref.IntRef selected = (Ref.IntRef) this.target;
                selected.element = i;
                return;
            }
            default: {
                MissingClientDialog missingClientDialog = (MissingClientDialog) this.target;
                // The clicked button index is ignored for this type.
                missingClientDialog.listener.onDownloadClient();
                return;
            }
        }
    }
}
