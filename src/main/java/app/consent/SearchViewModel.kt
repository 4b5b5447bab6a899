package app.consent

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.apache.commons.codec.binary.Base32
import org.json.JSONObject

class SearchViewModel(application: Application) : AndroidViewModel(application) {

    val resultsLiveData = MutableLiveData<List<TorrentResult>>()
    val itemLiveData = MutableLiveData<TorrentResult>()
    var loading = false
    var results: ArrayList<TorrentResult>? = null

    fun search(query: String, categoryPosition: Int, orderPosition: Int, page: Int) {
        loading = true
        if (page == 0) {
            results = ArrayList()
        }
        val selectedCategory =
            findCurrentFonte(getApplication<Application>())!!.categorie!![categoryPosition]
        val selectedOrder =
            findCurrentFonte(getApplication<Application>())!!.ordini!![orderPosition]
        val url = String(Base32().decode(findCurrentFonte(getApplication<Application>())!!
            .endpointRicerca), Charsets.UTF_8) +
                "?q=" + query +
                "&c=" + selectedCategory +
                "&s=" + selectedOrder +
                "&p=" + page +
                "&src=" + findCurrentFonte(getApplication<Application>())!!.id
        val fetchReq = JsonObjectRequest(Request.Method.GET,
            url,
            null,
            { response: JSONObject ->
                try {
                    loading = false
                    val totalusefulresults =
                        response.getString("numrisultati").toInt()
                    val tmpresults = response.getJSONArray("risultati")
                    val numresultstoprocess = if (totalusefulresults < tmpresults.length()) {
                        totalusefulresults
                    } else {
                        tmpresults.length()
                    }
                    for (x in 0 until numresultstoprocess) {
                        val resObj = tmpresults.getJSONObject(x)
                        val tr = TorrentResult(
                            resObj.getString("name"),
                            resObj.getString("size"),
                            resObj.getString("added"),
                            resObj.getString("category"),
                            resObj.getString("seeders"),
                            resObj.getString("leechers"),
                            resObj.getString("details"),
                            resObj.getString("desc"),
                            resObj.getString("mag")
                        )
                        results!!.add(tr)
                    }
                    resultsLiveData.i(results)

                } catch (jex: Exception) {
                    loading = false
                }
            }, { loading = false })
        RequestQueueSingleton.getInstance(getApplication<Application>()).addToRequestQueue(fetchReq)
        fetchReq.retryPolicy = DefaultRetryPolicy(2500, 3, 1.0f)
    }
}
