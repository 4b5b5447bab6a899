/*
 * Reads the cached server configuration from default shared preferences and picks the source whose
 * id matches the stored "currentFonte" value, which is 0 when unset.
 */
package app.consent

import android.content.Context
import androidx.preference.PreferenceManager
import com.example.torrseartool.Fonte
import com.google.gson.GsonBuilder
import org.json.JSONObject

fun getConfigJson(context: Context): String {
    val sp = PreferenceManager.getDefaultSharedPreferences(context)
    return sp.getString("configurationjson", "")!!
}


/**
 * Deserializes each entry of "fonti" with Gson and returns the first match, or null if none
 * matches; an empty cached string makes the JSONObject constructor throw.
 */
fun findCurrentFonte(context: Context) : Fonte? {
    val jsonConf = JSONObject(getConfigJson(context))
    val fontiArray = jsonConf.getJSONArray("fonti")
    for (x in 0 until fontiArray.length()){
        val fonte = GsonBuilder().create().fromJson(fontiArray.get(x).toString(), Fonte::class.java)
        if (PreferenceManager.getDefaultSharedPreferences(context).getInt("currentFonte",0) ==
            fonte.id) return fonte
    }
    return null
}
