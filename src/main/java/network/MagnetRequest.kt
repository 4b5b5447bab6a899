package network

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

/**
 * GET of the magnet lookup; the response is a JSON object holding the magnet under "mag".
 */
class MagnetRequest(url: String, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
    JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener)
