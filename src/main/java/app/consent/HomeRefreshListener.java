package app.consent;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.torrseartool.HomeActivity;

import java.util.List;

import databinding.HomeBinding;
import utoor.torrent.search.R;

/**
 * Type 0 watches the search result list. Any other type watches the detail result for one item.
 */
public final class HomeRefreshListener implements Observer, SwipeRefreshLayout.h_2 {
    public final int type;
    public final HomeActivity activity;

    public HomeRefreshListener(HomeActivity homeActivity, int i) {
        this.type = i;
        this.activity = homeActivity;
    }

    @Override
    public void onChanged(Object obj) {
        int i = this.type;
        HomeActivity homeActivity = this.activity;
        switch (i) {
            case 0: {
                List list = (List) obj;
                ResultsAdapter resultsAdapter = homeActivity.adapter;
                resultsAdapter.loadingFooter = false;
                resultsAdapter.a.b();
                // items is refilled in place, so anything holding the same list sees the new
                // contents.
                List<TorrentItem> items = homeActivity.items;
                items.clear();
                items.addAll(list);
                // The no-results message appears only for a non-empty query. 0 and 8 are
                // View.VISIBLE and View.GONE.
                if (items.isEmpty() && homeActivity.query.length() > 0) {
                    HomeBinding homeBinding = homeActivity.binding;
                    homeBinding.emptyText.setText(homeActivity.getString(R.string.message_no_search_results_for_query, homeActivity.query));
                    HomeBinding homeBinding2 = homeActivity.binding;
                    homeBinding2.emptyView.setVisibility(0);
                } else {
                    HomeBinding homeBinding3 = homeActivity.binding;
                    homeBinding3.emptyView.setVisibility(8);
                }
                return;
            }
            default: {
                TorrentItem torrentItem = (TorrentItem) obj;
                // The progress dialog is looked up before either outcome, so it is handled on
                // success and on failure.
                Fragment progressDialog = homeActivity.x().F("ShowProgressDialogFragment");
                if (progressDialog != null) {
                    ((DialogFragment) progressDialog).c0(false, false);
                }
                // Null is what MagnetLinkCallback and ResultCallback send when the magnet lookup
                // fails.
                if (torrentItem == null) {
                    Toast.makeText(homeActivity.getApplicationContext(), homeActivity.getString(R.string.message_torrent_unavailable), 1)
                            .show();
                } else {
                    TorrentOptionsDialog torrentOptionsDialog = new TorrentOptionsDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("obj", torrentItem);
                    torrentOptionsDialog.X(bundle);
                    torrentOptionsDialog.f0(homeActivity.x(), "DetailItemDialogFragment");
                }
                return;
            }
        }
    }
}
