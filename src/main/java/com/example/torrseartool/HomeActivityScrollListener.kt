/*
 * Connects the generic endless-scroll listener to HomeActivity: when more rows are needed, it
 * requests the next page of the current search through the activity's public fields.
 */
package com.example.torrseartool

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.consent.EndlessScrollListener

class HomeActivityScrollListener(manager: LinearLayoutManager, currentActivity: HomeActivity) :
    EndlessScrollListener(manager) {

    private val mActivity = currentActivity

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // Skipped while a load is running; page is raised before the call, for example from 0 to
        // 1.
        if (mActivity.binding.listView.adapter != null && !mActivity.viewModel.loading) {
            mActivity.page++
            mActivity.viewModel.search(mActivity.query, mActivity.category, mActivity.order, page = mActivity.page)
            mActivity.adapter.showLoadingFooter()
        }
    }

}
