/*
 * Reacts to the home screen's search LiveData and its pull-to-refresh gesture by writing to shared
 * state in HomeActivity: its items list, adapter, binding, page and scroll listener. A posted
 * result list replaces items and shows or hides the placeholder. A single detail result closes the
 * progress dialog and then shows either a toast or the options dialog for that result. A refresh
 * clears that state and runs the current search again.
 */
package app.consent;

import android.os.Bundle;
import android.view.View;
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
 * Type 2 is also the pull-to-refresh listener of the result list.
 */
public final class HomeRefreshListener implements Observer, SwipeRefreshLayout.OnRefreshListener {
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
                // The footer is cleared and the adapter notified before items is refilled; this
                // method sends no further notification after addAll.
                resultsAdapter.loadingFooter = false;
                resultsAdapter.notifyDataSetChanged();
                List<TorrentResult> items = homeActivity.items;
                // Clear then addAll replaces the shown list with the posted one rather than
                // appending to it.
                items.clear();
                items.addAll(list);
                // The no-results message appears only for a non-empty query.
                if (items.isEmpty() && homeActivity.query.length() > 0) {
                    HomeBinding homeBinding = homeActivity.binding;
                    homeBinding.placeholderTextview.setText(homeActivity.getString(R.string.message_no_search_results_for_query, homeActivity.query));
                    HomeBinding homeBinding2 = homeActivity.binding;
                    homeBinding2.placeholderLayout.setVisibility(View.VISIBLE);
                } else {
                    HomeBinding homeBinding3 = homeActivity.binding;
                    homeBinding3.placeholderLayout.setVisibility(View.GONE);
                }
                return;
            }
            default: {
                TorrentResult torrentItem = (TorrentResult) obj;
                // The progress dialog is found by its tag. If it is already gone the lookup gives
                // null and nothing is dismissed.
                Fragment progressDialog = homeActivity.getSupportFragmentManager().findFragmentByTag("ShowProgressDialogFragment");
                if (progressDialog != null) {
                    ((DialogFragment) progressDialog).dismiss();
                }
                // Null is what the error paths in ResultCallback and MagnetLinkCallback publish,
                // so it means no detail could be obtained.
                if (torrentItem == null) {
                    Toast.makeText(homeActivity.getApplicationContext(), homeActivity.getString(R.string.message_torrent_unavailable), Toast.LENGTH_LONG)
                            .show();
                } else {
                    TorrentOptionsDialog torrentOptionsDialog = new TorrentOptionsDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("obj", torrentItem);
                    torrentOptionsDialog.setArguments(bundle);
                    torrentOptionsDialog.show(homeActivity.getSupportFragmentManager(), "DetailItemDialogFragment");
                }
                return;
            }
        }
    }

    @Override
    public void onRefresh() {
        // The current search starts over from page 0, as a new category or sort order does.
        HomeActivity homeActivity = this.activity;
        homeActivity.items.clear();
        // INVISIBLE hides the placeholder but keeps its space, unlike GONE, which is used when
        // results arrive.
        homeActivity.binding.placeholderLayout.setVisibility(View.INVISIBLE);
        homeActivity.page = 0;
        // Zeroing page and resetting the scroll listener keeps its page counter and item total in
        // step with the emptied list.
        homeActivity.scrollListener.reset();
        homeActivity.viewModel.search(homeActivity.query, homeActivity.category, homeActivity.order, homeActivity.page);
        homeActivity.adapter.showLoadingFooter();
        // The swipe spinner is turned off at once; the adapter's loading footer shows progress
        // instead.
        homeActivity.binding.swipeRefreshLayout.setRefreshing(false);
    }
}
