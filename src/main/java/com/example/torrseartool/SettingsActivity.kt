/*
 * Hosts the settings screen and rewrites the same GDPR consent key as OpeningActivity when the
 * privacy dialog reports a choice. SettingsFragment inflates root_preferences and fills the
 * currentFonte2 list from the fonti array in the stored configurationjson. It selects the entry
 * whose index is saved under currentFonte, then gives four preferences a SettingsClickListener
 * with codes 0 to 3.
 */
package com.example.torrseartool

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceScreen
import com.google.gson.GsonBuilder
import com.startapp.sdk.adsbase.StartAppSDK
import app.consent.PrivacyDialog
import app.consent.SettingsClickListener
import org.json.JSONObject
import utoor.torrent.search.R

class SettingsActivity : AppCompatActivity(), PrivacyDialog.PrivacyListener {

    override fun onConsentSelected(dialog: DialogFragment, consented: Boolean) {
        if (consented) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("userapprovedgdpr", 3).apply()
        } else {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("userapprovedgdpr", 4).apply()
        }
        // Unlike OpeningActivity, no navigation follows, so the user stays on the settings screen
        // after choosing.
        StartAppSDK.setUserConsent(
            this, "pas",
            System.currentTimeMillis(), consented
        );
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_TorrSearToolSettings)
        setContentView(R.layout.settings_activity)
        // Runs only on a fresh start; after recreation the fragment manager restores the existing
        // SettingsFragment, so it is not replaced here.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.settings, SettingsFragment())
                .commit()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes the activity, but the item is still passed to super and its
            // return value is returned.
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    class SettingsFragment : PreferenceFragmentCompat() {

        /**
         * Inflates root_preferences and shows the whole tree when rootKey is null, or the nested
         * PreferenceScreen with that key; a key that names any other kind of preference throws
         * IllegalArgumentException.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            val preferenceManager = preferenceManager
                ?: throw RuntimeException("This should be called after super.onCreate.")
            var context = requireContext()
            val root = preferenceManager.inflateFromResource(context, R.xml.root_preferences, null)
            val screen: PreferenceScreen =if (rootKey == null) {
                root
            } else {
                val preference = root.findPreference<Preference?>(rootKey)
                if (preference is PreferenceScreen) {
                    preference
                } else {
                    throw java.lang.IllegalArgumentException("Preference object with key $rootKey is not a PreferenceScreen")
                }
            }
            preferenceScreen = screen

            val currentFonte: Preference? = findPreference("currentFonte2")
            // currentFonte2 must exist in the XML and be a ListPreference, otherwise the !! or the
            // cast throws.
            val objectArray = currentFonte!! as ListPreference

            // Build the list entries from the sources in the stored configuration
            context = requireContext();
            // Precondition: configurationjson must hold a JSON object with a fonti array; a
            // missing key yields the empty default, which JSONObject rejects with an exception.
            var fontijsonSingleString=PreferenceManager.getDefaultSharedPreferences(context).getString("configurationjson", "");

            val fontijson = JSONObject(fontijsonSingleString!!).getJSONArray("fonti")
            val fonti = mutableListOf<Fonte>()

            for (i in 0 until fontijson.length()) {
                // Each array element is turned back into JSON text and mapped by Gson onto a
                // Fonte.
                val tobj = fontijson.get(i).toString();
                val gson = GsonBuilder().create()
                val sobj = gson.fromJson(tobj, Fonte::class.java)
                fonti.add(sobj);
            }
            val entries =  Array(fonti.size) {""};
            val entryValues =  Array(fonti.size) {""};
            for (i in 0 until fonti.size) {
                var context = requireContext();
                val fontijsonSingleString=PreferenceManager.getDefaultSharedPreferences(context).getString("configurationjson", "");
                val fontijson = JSONObject(fontijsonSingleString!!).getJSONArray("fonti")
                val fonti = mutableListOf<Fonte>()
                for (i in 0 until fontijson.length()) {
                    val tobj = fontijson.get(i).toString();
                    val gson = GsonBuilder().create()
                    val sobj = gson.fromJson(tobj, Fonte::class.java)
                    fonti.add(sobj);
                }
                // Entries and values stay aligned by index: sources titled A with id 7 and B with
                // id 9 give entries [A, B] and entryValues [7, 9]; a null titolo makes the !!
                // throw.
                val fonteTitolo: String = fonti[i].titolo!!
                entries[i] = fonteTitolo;
                entryValues[i] = fonti[i].id.toString();
            }

            objectArray.entries=entries;
            objectArray.entryValues=entryValues;
            objectArray.setDefaultValue("0")
            context = requireContext();
            // The saved index is read from currentFonte, a key distinct from the list's own key
            // currentFonte2; it must lie in 0 until entries.size, so an empty fonti array with the
            // default 0 throws in setValueIndex.
            val c = PreferenceManager.getDefaultSharedPreferences(context).getInt("currentFonte", 0);
            objectArray.setValueIndex(c)
            val currentFonte2: ListPreference? = findPreference("currentFonte2")
            // Each listener gets this fragment and a distinct code: 0 for the source list, then 1,
            // 2 and 3 for privacy policy, email and share.
            currentFonte2!!.setOnPreferenceChangeListener(SettingsClickListener(this@SettingsFragment, 0))
            val privacyPolicy: Preference? = findPreference("preference_privacy_policy")
            privacyPolicy!!.setOnPreferenceClickListener(SettingsClickListener(this@SettingsFragment, 1))
            val emailUs: Preference? = findPreference("preference_email_us")
            emailUs!!.setOnPreferenceClickListener(SettingsClickListener(this@SettingsFragment, 2))
            val shareApp: Preference? = findPreference("preference_share_app")
            shareApp!!.setOnPreferenceClickListener(SettingsClickListener(this@SettingsFragment, 3))

        }

        companion object {
            const val DEFAULT_FLAG = 0
        }
    }
}
