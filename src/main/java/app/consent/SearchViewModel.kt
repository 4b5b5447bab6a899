/*
 * Builds a paged search request against the current source and sends it through the shared Volley
 * queue. Both results and errors go to ResultCallback with code 1. Page 0 starts a fresh
 * resultList, while later pages keep the existing one.
 */
package app.consent

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.apache.commons.codec.binary.Base32
import java.net.URLEncoder

class SearchViewModel(application: Application) : AndroidViewModel(application) {

    val resultsLiveData = MutableLiveData<List<TorrentResult>>()
    val itemLiveData = MutableLiveData<TorrentResult>()
    @JvmField
    var loading = false
    @JvmField
    var resultList: ArrayList<TorrentResult>? = null

    fun search(query: String, categoryPosition: Int, orderPosition: Int, page: Int) {
        loading = true
        if (page == 0) {
            resultList = ArrayList()
        }
        val selectedCategory =
            findCurrentFonte(getApplication<Application>())!!.categorie!![categoryPosition]
        val selectedOrder =
            findCurrentFonte(getApplication<Application>())!!.ordini!![orderPosition]
        // The base endpoint is stored Base32-encoded in the source and decoded as UTF-8. The query
        // is form-encoded, so "a b" becomes "a+b". Category and order are the source's values at
        // the chosen positions. findCurrentFonte must find a source, or the !! throws.
        val url = String(Base32().decode(findCurrentFonte(getApplication<Application>())!!
            .endpointRicerca), Charsets.UTF_8) +
                "?q=" + URLEncoder.encode(query) +
                "&c=" + selectedCategory +
                "&s=" + selectedOrder +
                "&p=" + page +
                "&src=" + findCurrentFonte(getApplication<Application>())!!.id
        val fetchReq = JsonObjectRequest(Request.Method.GET,
            url,
            null,
            ResultCallback(this, 1), ResultCallback(this, 1))
        RequestQueueSingleton.getInstance(getApplication<Application>()).add(fetchReq)
        fetchReq.retryPolicy = DefaultRetryPolicy(2500, 3, 1.0f)
    }
}
