package app.consent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.example.torrseartool.SettingsActivity;

import org.json.JSONException;
import org.json.JSONObject;

import utoor.torrent.search.R;

/**
 * Handles three preference clicks by mode: 1 opens the privacy dialog, 2 composes an email, and
 * any other value shares the app link.
 */
public final class SettingsClickListener implements Preference.d_2, Preference.e_2 {

    public final SettingsActivity.SettingsFragment fragment;
    public final int mode;

    public SettingsClickListener(SettingsActivity.SettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final boolean a(Preference preference) {
        try {
            boolean isEuUser = true;
            SettingsActivity.SettingsFragment settingsFragment;
            Intent it;
            switch(this.mode) {
                default:
                    settingsFragment = this.fragment;
                    int defaultFlag = SettingsActivity.SettingsFragment.DEFAULT_FLAG;
                    it = new Intent();
                    it.setAction("android.intent.action.SEND");
                    String string = settingsFragment.t(R.string.app_name);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settingsFragment.T());
                    // The stored configuration must parse as JSON. A parse failure escapes this
                    // handler unchecked.
                    String jsonStr = preferences.getString("configurationjson", "");
                    JSONObject json = new JSONObject(jsonStr);
                    // A configuration without share_app_link falls back to the store listing link.
                    String url = json.optString("share_app_link", "https://play.google.com/store/apps/details?id=utoor.torrent.search");
                    it.putExtra("android.intent.extra.TEXT", string + "\n" + url);
                    it.setType("text/plain");
                    settingsFragment.b0(it);
                    return true;

                case 1:
                    settingsFragment = this.fragment;
                    defaultFlag = SettingsActivity.SettingsFragment.DEFAULT_FLAG;
                    // Looking up the tag first keeps repeated clicks from stacking a second
                    // privacy dialog.
                    if (settingsFragment.h().F("ConsentDialogFragment") == null) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(settingsFragment.R());
                        // Only a stored value of 1 clears the flag. A missing or other value opens
                        // the dialog as for an EEA user.
                        if (sharedPreferences.getInt("userapprovedgdpr", 0) == 1) {
                            isEuUser = false;
                        }

                        PrivacyDialog dialog = new PrivacyDialog();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isEuUser", isEuUser);
                        dialog.X(bundle);
                        dialog.f0(settingsFragment.h(), "ConsentDialogFragment");
                    }

                    return true;

                case 2:
                    settingsFragment = this.fragment;
                    defaultFlag = SettingsActivity.SettingsFragment.DEFAULT_FLAG;
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settingsFragment.T());
                    String configJson = prefs.getString("configurationjson", "");
                    JSONObject jsonObject = new JSONObject(configJson);
                    // getString throws when mailto is absent, so a configuration without it makes
                    // this click fail.
                    String mailto = jsonObject.getString("mailto");
                    Uri uri = Uri.fromParts("mailto", mailto, null);
                    Intent intent = new Intent("android.intent.action.SENDTO", uri);
                    settingsFragment.b0(Intent.createChooser(intent, "Email"));
                    return true;
            }
        } catch (JSONException e) {
            // rethrow never returns. The throw only satisfies the compiler, and the JSONException
            // propagates unwrapped.
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
