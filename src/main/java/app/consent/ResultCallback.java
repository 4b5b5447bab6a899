/*
 * Serves as the Volley success and error listener for SearchViewModel requests and as a LiveData
 * observer for OpeningActivity, depending on the constructor used. A successful response is parsed
 * into TorrentResult objects, which are appended to the view model's resultList before the list is
 * posted to its results LiveData. Errors either repost the current list or publish null to the
 * item LiveData, depending on type. The observer branch turns a status number into a screen change
 * or a dialog.
 */
package app.consent;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.torrseartool.HomeActivity;
import com.example.torrseartool.OpeningActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResultCallback implements Response.Listener<JSONObject>, Response.ErrorListener, Observer {
    public final int type;
    public final Object target;

    public ResultCallback(OpeningActivity activity) {
        // onChanged casts target to OpeningActivity whatever the type, so only this constructor
        // suits the observer role.
        this.type = 3;
        this.target = activity;
    }

    public ResultCallback(SearchViewModel viewModel, int i) {
        this.type = i;
        this.target = viewModel;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        switch (this.type) {
            case 1: {
                SearchViewModel viewModel = (SearchViewModel) this.target;
                error.printStackTrace();
                // Clearing loading and reposting the unchanged list lets the list observer hide
                // its loading footer even when the request fails.
                viewModel.loading = false;
                viewModel.getResultsLiveData().postValue(viewModel.resultList);
                return;
            }
            default: {
                SearchViewModel viewModel = (SearchViewModel) this.target;
                // Every type other than 1 ends here and publishes null, which HomeRefreshListener
                // turns into an unavailable-torrent toast.
                viewModel.getItemLiveData().setValue(null);
                return;
            }
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            SearchViewModel viewModel = (SearchViewModel) this.target;
            viewModel.loading = false;
            // A missing or null objects key skips parsing, but the list is still posted below.
            if (!new JSONObject(response.toString()).isNull("objects")) {
                JSONArray objects = new JSONObject(response.toString()).getJSONArray("objects");
                int length = objects.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = objects.getJSONObject(i);
                    // Every field is required. getString throws on a missing key, which ends the
                    // whole response through rethrow after earlier items were already added and
                    // before the list is posted.
                    TorrentResult torrentItem = new TorrentResult(
                            item.getString("nm"),
                            item.getString("mgn"),
                            item.getString("l"),
                            item.getString("s"),
                            item.getString("dim"),
                            item.getString("time"),
                            item.getString("c"));
                    Application application = viewModel.getApplication();
                    if (PreferenceManager.getDefaultSharedPreferences(application).getBoolean("noNoSeeders", false)) {
                        try {
                            // Dots are removed before parsing, so a seeder value of 1.234 reads as
                            // 1234. A value of 0 drops the item.
                            if (Integer.parseInt(torrentItem.getSeeders().trim().replace(".", "")) > 0) {
                                viewModel.resultList.add(torrentItem);
                            }
                        } catch (Exception e) {
                            // Items whose seeder count cannot be read are kept
                            viewModel.resultList.add(torrentItem);
                        }
                    } else {
                        viewModel.resultList.add(torrentItem);
                    }
                }
            }
            // postValue hands the list over to be delivered on the main thread, so quick
            // successive posts may reach observers as one.
            viewModel.getResultsLiveData().postValue(viewModel.resultList);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onChanged(Object obj) {
        OpeningActivity activity = (OpeningActivity) this.target;
        Integer status = (Integer) obj;
        // Status 2 opens the home screen and finishes this activity. Status 1 shows the connection
        // error dialog, and null or other values do nothing.
        if (status != null && status.intValue() == 2) {
            activity.startActivity(new Intent(activity, HomeActivity.class));
            activity.finish();
        } else if (status != null && status.intValue() == 1) {
            new ConnectionErrorDialog().show(activity.getSupportFragmentManager(), "ConfigurationFetchFailedDialogFragment");
        } else if (status != null && status.intValue() == 3 && activity.getSupportFragmentManager().findFragmentByTag("ConsentDialogFragment") == null) {
            Application application = activity.getApplication();
            // Any stored value other than 1, including the default 0, makes isEuUser true, so the
            // dialog's checkbox decides the consent reported.
            boolean isEuUser = PreferenceManager.getDefaultSharedPreferences(application).getInt("userapprovedgdpr", 0) != 1;
            PrivacyDialog privacyDialog = new PrivacyDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEuUser", isEuUser);
            privacyDialog.setArguments(bundle);
            privacyDialog.show(activity.getSupportFragmentManager(), "ConsentDialogFragment");
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Same erasure trick as above: the throwable leaves unchanged, and the return type exists
        // only for the throw at the call site.
        throw (T) thrown;
    }
}
