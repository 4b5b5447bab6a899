package app.consent;

import org.json.JSONObject;

/**
 * Fills in one search result's magnet link from a JSON response, then passes the result to
 * viewModel.detailLiveData.
 */
public final class MagnetLinkCallback implements d1.p_2.b_2 {
    public final TorrentItem tbResult;
    public final SearchViewModel viewModel;

    public MagnetLinkCallback(TorrentItem tbResult, SearchViewModel viewModel) {
        this.tbResult = tbResult;
        this.viewModel = viewModel;
    }

    @Override
    public final void b(Object obj) {
        JSONObject object = (JSONObject) obj;
        // A null response is ignored, so detailLiveData receives nothing in that case.
        if (object != null) {
            try {
                tbResult.magnet = object.getString("mag");
                viewModel.detailLiveData.i(tbResult);
            } catch (Exception e) {
                e.printStackTrace();
                // A missing "mag" key sends null instead, which observers treat as an unavailable
                // item.
                viewModel.detailLiveData.i(null);
            }
        }
    }
}
