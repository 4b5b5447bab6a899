/*
 * Routes a dialog button click to one of three dialog listeners, chosen by the constructor that
 * set type. Types 0 and 2 pair a dialog with a shared IntRef holding the chosen row and a list of
 * values, and report both that row and the list value at it. Type 1 reports the consent choice of
 * a privacy dialog. The three Object fields hold constructor arguments whose real types depend on
 * type, so each case casts them back before use.
 */
package app.consent;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.util.List;

import kotlin.jvm.internal.Ref;

public final class DialogClickListener implements android.content.DialogInterface.OnClickListener {
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    public DialogClickListener(Ref.BooleanRef isEuUser, PrivacyDialog privacyDialog, CheckBox checkBox) {
        this.type = 1;
        this.first = isEuUser;
        this.second = privacyDialog;
        this.third = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The CategoryDialog constructor sets 0, the PrivacyDialog constructor 1 and the
        // SortOrderDialogFragment constructor 2, so the default branch serves the sort-order
        // dialog.
        switch (this.type) {
            case 0: {
                CategoryDialog categoryDialog = (CategoryDialog) this.first;
                Ref.IntRef selected = (Ref.IntRef) this.second;
                List categories = (List) this.third;
                // The row is read at click time, so it is whatever the IntRef holds then. For
                // example, element 2 with a list of 10, 20, 30 reports index 2 and value 30. An
                // index outside the list makes get throw.
                int index = selected.element;
                categoryDialog.listener.onCategoriesSelected(categoryDialog, index, ((Number) categories.get(index)).intValue());
                return;
            }
            case 1: {
                Ref.BooleanRef isEuUser = (Ref.BooleanRef) this.first;
                PrivacyDialog privacyDialog = (PrivacyDialog) this.second;
                CheckBox checkBox = (CheckBox) this.third;
                // When isEuUser.element is false the checkbox is never read and consent is reported as
                // true.
                if (isEuUser.element) {
                    privacyDialog.listener.onConsentSelected(privacyDialog, checkBox.isChecked());
                } else {
                    privacyDialog.listener.onConsentSelected(privacyDialog, true);
                }
                return;
            }
            default: {
                SortOrderDialogFragment sortOrderDialogFragment = (SortOrderDialogFragment) this.first;
                Ref.IntRef selected = (Ref.IntRef) this.second;
                List orders = (List) this.third;
                // Same lookup as the category case: the row comes from the shared IntRef and the
                // value at that row is passed alongside it.
                int index = selected.element;
                sortOrderDialogFragment.listener.onOrderSelected(sortOrderDialogFragment, index, ((Number) orders.get(index)).intValue());
                return;
            }
        }
    }

    public DialogClickListener(CategoryDialog categoryDialog, Ref.IntRef selected, List list) {
        this.type = 0;
        this.first = categoryDialog;
        this.second = selected;
        this.third = list;
    }

    public DialogClickListener(SortOrderDialogFragment sortOrderDialogFragment, Ref.IntRef selected, List list) {
        this.type = 2;
        this.first = sortOrderDialogFragment;
        this.second = selected;
        this.third = list;
    }
}
