/*
 * Starts the home activity with a stored configuration and checks the first screen: toolbar and
 * both buttons visible, the list bound to the activity's own adapter, the search hint in the
 * placeholder and a SearchView as the search item's action view.
 */
package com.example.torrseartool

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import utoor.torrent.search.R

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @Test
    fun opensWithToolbarFabsListAndSearchView() {
        // The configuration is stored up front with an empty sources list, so the activity finds
        // it in preferences and no server is needed.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("configurationjson", """{"massimo_fetch_interval":3600000,"fonti":[]}""").commit()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Runs work posted to the main looper during setup before the views are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.toolbar).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fabCats).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fabOrdins).visibility)
        assertTrue(activity.binding.listView.adapter === activity.adapter)
        assertEquals(activity.getString(R.string.hint_use_search_bar_to_search), activity.binding.placeholderTextview.text)
        val search = activity.binding.toolbar.menu.findItem(R.id.search)
        assertTrue(search.actionView is SearchView)
    }
}
