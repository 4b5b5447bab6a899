/*
 * Drives start-up: it fetches and caches the server configuration when that is missing or stale,
 * then checks whether privacy consent is still needed, and reports the outcome through
 * consentState. fetchConfig is the entry point. Its success path, its error path and its cache-hit
 * branch all end in checkConsent, and the UI reports the consent dialog's outcome back through
 * onConsentResult.
 */
package app.consent

import android.app.Application
import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class ConsentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Outcome codes: 1 while the config still needs fetching, 2 once consent is recorded, 3 when
     * onConsentResult is told the consent message was shown.
     */
    val consentState = MutableLiveData<Int>()

    /**
     * A server URL from the default shared preferences, so that a run can point the app elsewhere.
     */
    private fun urlSetting(key: String, default: String): String =
        PreferenceManager.getDefaultSharedPreferences(getApplication<Application>()).getString(key, default)!!

    /**
     * True when no config is cached, or when the time since the last fetch exceeds the config's
     * own "massimo_fetch_interval" in milliseconds. With an interval of 3600000, a fetch 4000000
     * ms ago is stale. A cached config lacking that key throws JSONException.
     */
    fun needsConfigFetch(): Boolean {
        val sp = PreferenceManager.getDefaultSharedPreferences(getApplication<Application>())
        val cachedJson = sp.getString("configurationjson", "")!!
        if (cachedJson.isEmpty()) return true
        val now = System.currentTimeMillis()
        val last = sp.getLong("configurationjsonlastfetch", 0)
        return (now - last) >
                JSONObject(sp.getString("configurationjson", "")!!).getLong("massimo_fetch_interval")
    }

    fun fetchConfig() {
        if (needsConfigFetch()) {
            val fetchReq = JsonObjectRequest(Request.Method.GET,
                urlSetting("configurationurl", "http://203.0.113.10/toor/logica/logica/logica/ottieni_configurazione.php"),
                null,
                { response: JSONObject ->
                    PreferenceManager.getDefaultSharedPreferences(getApplication<Application>()).edit {
                        putString("configurationjson", response.toString())
                        putLong("configurationjsonlastfetch", System.currentTimeMillis())
                    }
                    checkConsent()
                }, {
                    PreferenceManager.getDefaultSharedPreferences(getApplication<Application>()).edit {
                        // On failure, a minimal config is cached with a last-fetch time of 0, so
                        // the elapsed time exceeds the interval and the following checkConsent
                        // sets state 1.
                        putString("configurationjson", "{\"massimo_fetch_interval\":3600000}")
                        putLong("configurationjsonlastfetch", 0)
                    }
                    checkConsent()
                })
            RequestQueueSingleton.getInstance(getApplication<Application>()).add(fetchReq)
        } else checkConsent()
    }

    fun onConsentResult(consentMessageDisplayed: Boolean) {
        if (consentMessageDisplayed) {
            consentState.value = 3
        } else {
            PreferenceManager.getDefaultSharedPreferences(getApplication<Application>()).edit {
                putInt("userapprovedgdpr", 1)
            }
            consentState.value = 2
        }
    }

    fun checkConsent() {
        if (needsConfigFetch()) {
            consentState.value = 1
        } else {
            if (PreferenceManager.getDefaultSharedPreferences(getApplication<Application>())
                    .getInt("userapprovedgdpr", 0) == 0
            ) {
                // When consent is not yet recorded, the state is left unchanged here, and both the
                // success and the error reply go to ConfigFetchCallback with code 0.
                val fetchConsentReq = JsonObjectRequest(Request.Method.GET,
                    urlSetting("consenturl", "http://adservice.google.com/getconfig/pubvendors"),
                    null,
                    ConfigFetchCallback(this, 0), ConfigFetchCallback(this, 0))
                RequestQueueSingleton.getInstance(getApplication<Application>()).add(fetchConsentReq)
            }
            else consentState.value = 2
        }
    }
}
