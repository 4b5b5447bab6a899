/*
 * Reacts to settings preferences for a SettingsFragment. Click handling reads the
 * "configurationjson" string that ConfigFetchCallback stores, so the share and mail actions depend
 * on a fetch having been saved. A JSONException from that parsing leaves onPreferenceClick
 * unchecked through rethrow instead of being declared. The privacy dialog is shown under the tag
 * "ConsentDialogFragment", and that tag is checked first. onPreferenceChange never looks at mode
 * and always writes the chosen source id.
 */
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
 * any other value shares the app link. Mode 0 handles a change of the source list.
 */
public final class SettingsClickListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    public final SettingsActivity.SettingsFragment fragment;
    /**
     * Read only by onPreferenceClick.
     */
    public final int mode;

    public SettingsClickListener(SettingsActivity.SettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    /**
     * A newValue that is not a numeric string makes parseInt throw NumberFormatException;
     * returning true lets the preference keep the new value.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // The source list's entry values are source ids; findCurrentFonte reads the id stored here.
        PreferenceManager.getDefaultSharedPreferences(this.fragment.requireContext()).edit()
                .putInt("currentFonte", Integer.parseInt((String) newValue)).apply();
        return true;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            // Only the mode 1 branch reads this.
            boolean isEuUser = true;
            SettingsActivity.SettingsFragment settingsFragment;
            Intent it;
            switch(this.mode) {
                default:
                    settingsFragment = this.fragment;
                    int defaultFlag = SettingsActivity.SettingsFragment.DEFAULT_FLAG;
                    it = new Intent();
                    it.setAction("android.intent.action.SEND");
                    String string = settingsFragment.getString(R.string.app_name);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settingsFragment.requireContext());
                    String jsonStr = preferences.getString("configurationjson", "");
                    // A stored value that is not a JSON object makes this throw JSONException,
                    // which the catch below passes on through rethrow.
                    JSONObject json = new JSONObject(jsonStr);
                    // optString falls back to the store link when the key is absent, so a config
                    // without it still shares something.
                    String url = json.optString("share_app_link", "https://play.google.com/store/apps/details?id=utoor.torrent.search");
                    // The shared text is the app name, a newline, then the link.
                    it.putExtra("android.intent.extra.TEXT", string + "\n" + url);
                    it.setType("text/plain");
                    settingsFragment.startActivity(it);
                    return true;

                case 1:
                    settingsFragment = this.fragment;
                    defaultFlag = SettingsActivity.SettingsFragment.DEFAULT_FLAG;
                    // Skipping the show when a fragment with this tag exists keeps repeated clicks
                    // from stacking dialogs.
                    if (settingsFragment.getParentFragmentManager().findFragmentByTag("ConsentDialogFragment") == null) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(settingsFragment.requireActivity());
                        // Only a stored 1 clears the flag; an absent key reads as 0 and keeps
                        // isEuUser true.
                        if (sharedPreferences.getInt("userapprovedgdpr", 0) == 1) {
                            isEuUser = false;
                        }

                        PrivacyDialog dialog = new PrivacyDialog();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isEuUser", isEuUser);
                        dialog.setArguments(bundle);
                        dialog.show(settingsFragment.getParentFragmentManager(), "ConsentDialogFragment");
                    }

                    return true;

                case 2:
                    settingsFragment = this.fragment;
                    defaultFlag = SettingsActivity.SettingsFragment.DEFAULT_FLAG;
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settingsFragment.requireContext());
                    String configJson = prefs.getString("configurationjson", "");
                    JSONObject jsonObject = new JSONObject(configJson);
                    // Unlike the share branch, getString throws when "mailto" is absent, so the
                    // click fails rather than opening an empty mail.
                    String mailto = jsonObject.getString("mailto");
                    // The address becomes the scheme-specific part of a mailto URI with no
                    // fragment.
                    Uri uri = Uri.fromParts("mailto", mailto, null);
                    Intent intent = new Intent("android.intent.action.SENDTO", uri);
                    settingsFragment.startActivity(Intent.createChooser(intent, "Email"));
                    return true;
            }
        } catch (JSONException e) {
            // rethrow never returns, so this throw only lets the method compile without a return
            // after the catch.
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original JSONException is thrown unchanged.
        throw (T) thrown;
    }
}
