/*
 * Opens the category picker (type 0) or the sort-order picker (any other type) for the home
 * screen. Both branches read the stored configuration JSON from default shared preferences. They
 * decode each entry of its fonti array with Gson into a Fonte until one's id equals the stored
 * currentFonte. That Fonte is passed to the new dialog through its arguments, together with the
 * activity's current category or order index. Checked exceptions from JSON parsing leave onClick
 * unchecked through rethrow.
 */
package app.consent;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.example.torrseartool.Fonte;
import com.example.torrseartool.HomeActivity;
import com.google.gson.GsonBuilder;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeClickListener implements android.view.View.OnClickListener {
    public final int type;
    public final HomeActivity activity;

    public HomeClickListener(HomeActivity homeActivity, int i) {
        this.type = i;
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            Fonte fonte = null;
            switch (this.type) {
                case 0: {
                    HomeActivity homeActivity = this.activity;
                    int categoryIndex = homeActivity.category;
                    Context applicationContext = homeActivity.getApplicationContext();
                    // When no configuration is stored, the default string cannot be parsed as a
                    // JSON object, and the resulting exception propagates out of onClick.
                    String configuration = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("configurationjson", "");
                    JSONArray sources = new JSONObject(configuration).getJSONArray("fonti");
                    int length = sources.length();
                    for (int i = 0; i < length; i++) {
                        Fonte candidate = new GsonBuilder().create().fromJson(sources.get(i).toString(), Fonte.class);
                        // currentFonte is read again on every pass. It defaults to 0, so with no
                        // stored choice the entry whose id is 0 is picked.
                        int currentFonte = PreferenceManager.getDefaultSharedPreferences(applicationContext).getInt("currentFonte", 0);
                        Integer id = candidate.getId();
                        // Entries without an id are skipped. The first match wins, so a later
                        // entry with the same id is never used.
                        if (id != null && currentFonte == id.intValue()) {
                            fonte = candidate;
                            break;
                        }
                    }
                    // If no entry matched, fonte is still null and this throws a
                    // NullPointerException before any dialog is created.
                    Objects.requireNonNull(fonte);
                    CategoryDialog categoryDialog = new CategoryDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fonte", fonte);
                    bundle.putInt("catIdx", categoryIndex);
                    categoryDialog.setArguments(bundle);
                    // The tag CategoriesDialogFragment names this dialog in the activity's
                    // fragment manager.
                    categoryDialog.show(homeActivity.getSupportFragmentManager(), "CategoriesDialogFragment");
                    return;
                }
                default: {
                    HomeActivity homeActivity = this.activity;
                    // Same lookup as the category branch. Here the order index travels under
                    // ordinIdx and the dialog uses the OrdinsDialogFragment tag.
                    int orderIndex = homeActivity.order;
                    Context applicationContext = homeActivity.getApplicationContext();
                    String configuration = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("configurationjson", "");
                    JSONArray sources = new JSONObject(configuration).getJSONArray("fonti");
                    int length = sources.length();
                    for (int i = 0; i < length; i++) {
                        Fonte candidate = new GsonBuilder().create().fromJson(sources.get(i).toString(), Fonte.class);
                        int currentFonte = PreferenceManager.getDefaultSharedPreferences(applicationContext).getInt("currentFonte", 0);
                        Integer id = candidate.getId();
                        if (id != null && currentFonte == id.intValue()) {
                            fonte = candidate;
                            break;
                        }
                    }
                    Objects.requireNonNull(fonte);
                    SortOrderDialogFragment sortOrderDialogFragment = new SortOrderDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("ordinIdx", orderIndex);
                    bundle.putSerializable("fonte", fonte);
                    sortOrderDialogFragment.setArguments(bundle);
                    sortOrderDialogFragment.show(homeActivity.getSupportFragmentManager(), "OrdinsDialogFragment");
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
