/*
 * Holds direct references to the views of the home screen layout, all passed in once through the
 * constructor and never reassigned. The coordinator layout stays private and is handed out only
 * through getRoot, as ViewBinding requires. Every other view is a public final field that the home
 * activity and its tests read directly.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding of activity_home.
 */
public final class HomeBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    /**
     * Clicking this button opens the category choice dialog; fabOrdins opens the sort order
     * dialog.
     */
    public final FloatingActionButton fabCats;
    public final FloatingActionButton fabOrdins;
    public final RecyclerView listView;
    /**
     * Shown with placeholderTextview while the list has no rows, for example after a search with
     * no matches.
     */
    public final FrameLayout placeholderLayout;
    public final TextView placeholderTextview;
    public final RelativeLayout startioBannerContainer;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final Toolbar toolbar;

    public HomeBinding(CoordinatorLayout rootView, FloatingActionButton fabCats, FloatingActionButton fabOrdins,
            RecyclerView listView, FrameLayout placeholderLayout, TextView placeholderTextview,
            RelativeLayout startioBannerContainer, SwipeRefreshLayout swipeRefreshLayout, Toolbar toolbar) {
        this.rootView = rootView;
        this.fabCats = fabCats;
        this.fabOrdins = fabOrdins;
        this.listView = listView;
        this.placeholderLayout = placeholderLayout;
        this.placeholderTextview = placeholderTextview;
        this.startioBannerContainer = startioBannerContainer;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
