/*
 * Asks a subclass for the next page of a RecyclerView list when scrolling brings the last visible
 * row near the end. onScrolled compares the layout manager's item count with previousTotal to tell
 * when a requested page has arrived, and only then clears loading. So onLoadMore is not called
 * again until the count grows. reset puts the three state fields back to their start values for a
 * fresh list.
 */
package app.consent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public int currentPage = 0;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Starts true, so the first batch of items is recorded in previousTotal before any load can be
     * triggered.
     */
    public boolean loading = true;
    public int previousTotal = 0;

    public abstract void onLoadMore(int page, int totalItemCount, RecyclerView recyclerView);

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
        int lastVisibleItem;
        RecyclerView.LayoutManager layoutManager = this.layoutManager;
        int totalItemCount = layoutManager.getItemCount();
        RecyclerView.LayoutManager manager = this.layoutManager;
        if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) manager;
            // Each span has its own last visible position, and the loop keeps the largest; spans
            // at 17 and 19 give 19.
            int[] lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            lastVisibleItem = 0;
            for (int i5 = 0; i5 < lastPositions.length; i5++) {
                if (i5 == 0) {
                    lastVisibleItem = lastPositions[i5];
                } else if (lastPositions[i5] > lastVisibleItem) {
                    lastVisibleItem = lastPositions[i5];
                }
            }
        } else if (manager instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else {
            // Other layout managers report 0, which still counts as near the end while fewer than
            // 5 items are present.
            lastVisibleItem = 0;
        }
        // A shrinking count means the list was replaced, so paging restarts. An empty list also
        // sets loading again, so the next filled list is recorded before any load.
        if (totalItemCount < this.previousTotal) {
            this.currentPage = 0;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        if (this.loading && totalItemCount > this.previousTotal) {
            this.loading = false;
            this.previousTotal = totalItemCount;
        }
        // Load the next page once the last visible item is within 5 of the end
        if (!this.loading && lastVisibleItem + 5 > totalItemCount) {
            // With 40 items, a last visible position of 36 gives 41 > 40 and loads, while 35 does
            // not. loading then stays true until the item count rises.
            this.currentPage++;
            onLoadMore(this.currentPage, totalItemCount, recyclerView);
            this.loading = true;
        }
    }

    public void reset() {
        this.currentPage = 0;
        this.previousTotal = 0;
        this.loading = true;
    }
}
