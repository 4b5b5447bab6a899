/*
 * Forwards a click on a result row to the adapter's click listener. The item and position are the
 * ones captured at construction and are not looked up again at click time.
 */
package app.consent;

import android.view.View;

public final class ItemClickListener implements android.view.View.OnClickListener {
    public final ResultsAdapter adapter;
    public final TorrentResult item;
    public final int position;

    public ItemClickListener(ResultsAdapter resultsAdapter, TorrentResult torrentItem, int i) {
        this.adapter = resultsAdapter;
        this.item = torrentItem;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.getClickListener().onItemClick(this.item, this.position);
    }
}
