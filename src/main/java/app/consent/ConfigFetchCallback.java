/*
 * Handles the JSON replies and errors of Volley requests for a ConsentViewModel, with mode
 * choosing the branch. In onResponse, mode 0 reads the "is_request_in_eea_or_unknown" flag and
 * passes it to onConsentResult. Any other mode stores the whole reply in default shared
 * preferences with a fetch time, then calls checkConsent. In onErrorResponse the split is on mode
 * 1 instead.
 */
package app.consent;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class ConfigFetchCallback implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * In onResponse only 0 means the consent lookup, while in onErrorResponse only 1 means the
     * config path, so a mode other than 0 or 1 gets the config success branch but the consent
     * error branch.
     */
    public final int mode;
    public final ConsentViewModel owner;

    public ConfigFetchCallback(ConsentViewModel owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onResponse(JSONObject data) {
        ConsentViewModel viewModel;
        switch(this.mode) {
            case 0:
                viewModel = this.owner;
                JSONObject response = (JSONObject)data;
                // Stays true when the payload is null, fails to parse or lacks the key, so a
                // failed read is reported as unknown and the user is asked.
                boolean inEeaOrUnknown = true;
                try {
                    // getBoolean throws when the key is absent or not a boolean, and the catch
                    // then keeps the default true.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    inEeaOrUnknown = jsonObject.getBoolean("is_request_in_eea_or_unknown");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                viewModel.onConsentResult(inEeaOrUnknown);
                return;
            default:
                viewModel = this.owner;
                JSONObject config = (JSONObject)data;

                try {
                    // The stored string is the "configurationjson" value that
                    // SettingsClickListener later parses for its share link and mail address.
                    String json = new JSONObject(config.toString()).toString();
                    Application application = viewModel.getApplication();
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(application).edit();
                    editor.putString("configurationjson", json);
                    // Stores epoch milliseconds under "configurationjsonlastfetch".
                    editor.putLong("configurationjsonlastfetch", System.currentTimeMillis());
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even when storing failed, so the consent check always follows a successful
                // fetch.
                viewModel.checkConsent();
                return;
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        ConsentViewModel viewModel;
        switch(this.mode) {
            // Every failure still reaches the view model: mode 1 runs checkConsent, and any other mode
            // reports false.
            case 1:
                viewModel = this.owner;
                error.printStackTrace();
                viewModel.checkConsent();
                return;
            default:
                viewModel = this.owner;
                error.printStackTrace();
                viewModel.onConsentResult(false);
        }
    }
}
