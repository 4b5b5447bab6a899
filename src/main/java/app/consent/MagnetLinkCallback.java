package app.consent;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Fills in one search result's magnet link from a JSON response, then passes the result to
 * viewModel.itemLiveData.
 */
public final class MagnetLinkCallback implements Response.Listener<JSONObject> {
    public final TorrentResult item;
    public final SearchViewModel viewModel;

    public MagnetLinkCallback(TorrentResult item, SearchViewModel viewModel) {
        this.item = item;
        this.viewModel = viewModel;
    }

    @Override
    public final void onResponse(JSONObject object) {
        // A null response is ignored, so itemLiveData receives nothing in that case.
        if (object != null) {
            try {
                item.setMagnet(object.getString("mag"));
                viewModel.getItemLiveData().setValue(item);
            } catch (Exception e) {
                e.printStackTrace();
                // A missing "mag" key sends null instead, which observers treat as an unavailable
                // item.
                viewModel.getItemLiveData().setValue(null);
            }
        }
    }
}
