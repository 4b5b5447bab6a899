/*
 * Drives the home screen against StandInServer: search intents, paging and refresh, the category
 * and sort dialogs, opening a result and its options, the no-seeders filter and the banner. Before
 * each test the server's configuration is copied into preferences and the activity is set up;
 * after each test the server is stopped. Helpers wait on the main looper until a request ends, a
 * row shows the current item or a dialog exists, and requests are checked against the paths the
 * server recorded.
 */
package com.example.torrseartool

import android.app.SearchManager
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.consent.TorrentResult
import com.startapp.sdk.ads.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.StandInServer
import utoor.torrent.search.R
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private lateinit var server: StandInServer
    private lateinit var controller: ActivityController<HomeActivity>
    /**
     * Read on every use, so after controller.recreate() it returns the new activity rather than
     * the destroyed one.
     */
    private val home get() = controller.get()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Before
    fun open() {
        server = startStandIn()
        prefs.edit().putString("configurationjson", URL(server.configurationUrl).readText()).commit()
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitUntil { home.binding.toolbar.menu.findItem(R.id.search) != null }
    }

    @After
    fun close() {
        server.stop()
    }

    private fun search(query: String) {
        // newIntent hands the intent to the activity that is already running instead of building a
        // new one.
        controller.newIntent(Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query))
        waitForResults()
    }

    /**
     * The adapter's loading footer marks a request under way; once it is gone, items and page hold
     * the answer.
     */
    private fun waitForResults() = waitUntil { !home.adapter.loadingFooter }

    private fun names() = home.items.map { it.name }

    /**
     * The leading ampersand keeps a parameter from matching the tail of another: "c=1" alone would
     * also match "&src=1", but "&c=1" matches only the category.
     */
    private fun requests(param: String) = server.requests.filter { it.startsWith("/search") && "&$param" in it }

    /** The row at position once it shows the current results. */
    private fun row(position: Int): View {
        fun view() = home.binding.listView.findViewHolderForAdapterPosition(position)?.itemView
        // A recycled row can still show the previous search's title for a while, so the helper
        // waits until the title text matches the item at that position.
        waitUntil { view()?.findViewById<TextView>(R.id.textview_title)?.text?.toString() == home.items[position].name }
        return view()!!
    }

    /**
     * Null while no fragment has the tag or its dialog has not been created yet.
     */
    private fun dialog(tag: String): AlertDialog? =
        (home.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog as AlertDialog?

    /** Picks position in the choice dialog tag, presses OK and waits for the search that asks for param. */
    private fun chooseAndSearch(tag: String, position: Int, param: String) {
        waitUntil { dialog(tag) != null }
        dialog(tag)!!.listView.performItemClick(null, position, position.toLong())
        // Waits until the click has moved the checked row to position, or until the dialog is no
        // longer showing.
        waitUntil { dialog(tag)?.isShowing != true || dialog(tag)!!.listView.checkedItemPosition == position }
        dialog(tag)!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { requests(param).isNotEmpty() }
        waitForResults()
    }

    /**
     * A first search fills one full page and its first row shows all six fields; a search with no
     * matches empties the list and shows the placeholder message.
     */
    @Test
    fun searchShowsTheMatchingRowsOrNoResults() {
        search("linux image")
        assertEquals(StandInServer.PAGE_SIZE, home.items.size)
        assertTrue(names().all { it.startsWith("Linux distro") && it.endsWith("image") })
        // The space in the query is sent as a plus sign, and category, sort, page and source all
        // start at 0.
        assertTrue(requests("p=0").single().contains("q=linux+image&c=0&s=0&p=0&src=0"))
        val first = row(0)
        fun text(id: Int) = first.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("Linux distro 01 install image", "540 MB", "2026-02-02", "Software", "97", "7"),
            listOf(R.id.textview_title, R.id.textview_size, R.id.textview_date, R.id.textview_category,
                R.id.textview_seeds, R.id.textview_lecches).map(::text))

        search("nothingmatches")
        assertTrue(home.items.isEmpty())
        assertEquals(View.VISIBLE, home.binding.placeholderLayout.visibility)
        assertEquals("No results for nothingmatches", home.binding.placeholderTextview.text.toString())
    }

    /**
     * Scrolling to the last row of the first page loads page 1, bringing the list to 25 items. A
     * refresh then goes back to page 0 with a second p=0 request and one page of items.
     */
    @Test
    fun scrollingToTheEndAppendsTheNextPageAndRefreshStartsOver() {
        search("linux")
        row(0)
        home.binding.listView.scrollToPosition(StandInServer.PAGE_SIZE - 1)
        waitUntil { home.items.size == 25 }
        assertEquals(1, home.page)
        assertEquals(1, requests("p=1").size)

        // SwipeRefreshLayout keeps its listener in the private mListener field; calling it
        // directly runs the same code as a pull gesture without simulating touches.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(home.binding.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        waitForResults()
        assertEquals(0, home.page)
        assertEquals(2, requests("p=0").size)
        assertEquals(StandInServer.PAGE_SIZE, home.items.size)
        assertFalse(home.binding.swipeRefreshLayout.isRefreshing)
    }

    /**
     * Choosing Movies and then the fifth sort order each sends a new search carrying the choice.
     * The query, category and order survive recreation of the activity.
     */
    @Test
    fun categoryAndSortOrderDialogsRunTheSearchAgainAndSurviveRecreation() {
        search("s")
        home.binding.fabCats.performClick()
        waitUntil { dialog("CategoriesDialogFragment") != null }
        val categories = dialog("CategoriesDialogFragment")!!.listView
        assertEquals(listOf("All", "Movies", "TV", "Music", "Games", "Software"),
            (0 until categories.adapter.count).map { categories.adapter.getItem(it).toString() })
        assertEquals(0, categories.checkedItemPosition)
        chooseAndSearch("CategoriesDialogFragment", 1, "c=1")
        assertEquals(1, home.category)
        assertTrue(requests("c=1").isNotEmpty())
        assertTrue(home.items.isNotEmpty() && home.items.all { it.category == "Movies" })

        home.binding.fabOrdins.performClick()
        waitUntil { dialog("OrdinsDialogFragment") != null }
        assertEquals(5, dialog("OrdinsDialogFragment")!!.listView.adapter.count)
        assertEquals(0, dialog("OrdinsDialogFragment")!!.listView.checkedItemPosition)
        chooseAndSearch("OrdinsDialogFragment", 4, "s=4")
        assertEquals(4, home.order)
        assertTrue(requests("c=1&s=4").isNotEmpty())
        assertEquals(names().sortedBy { it.lowercase() }, names())

        // The short list asks for page 1 at once; the recreated activity goes on from that page
        waitUntil { requests("s=4&p=1").isNotEmpty() }
        waitForResults()
        assertEquals(1, home.page)
        controller.recreate()
        // The restored activity keeps the search text, category 1 and order 4, and continues by
        // asking for page 2 with the same filters.
        assertEquals(listOf("s", 1, 4), listOf(home.query, home.category, home.order))
        waitUntil { requests("c=1&s=4&p=2").isNotEmpty() }
        waitUntil { home.binding.toolbar.menu.findItem(R.id.search) != null }
        assertEquals("s", home.searchView.query.toString())
    }

    /**
     * A row that already has a magnet opens the options dialog at once. The sintel row first shows
     * a progress dialog while its magnet is looked up, and the tears row ends with only the
     * unavailable toast.
     */
    @Test
    fun aMagnetRowOpensTheOptionsAndAPageRowIsLookedUpFirst() {
        search("bunny")
        row(0).performClick()
        waitUntil { dialog("DetailItemDialogFragment") != null }
        dialog("DetailItemDialogFragment")!!.dismiss()

        search("sintel")
        row(0).performClick()
        home.supportFragmentManager.executePendingTransactions()
        assertNotNull(home.supportFragmentManager.findFragmentByTag("ShowProgressDialogFragment"))
        waitUntil { dialog("DetailItemDialogFragment")?.isShowing == true }
        // The detail dialog receives the result as the Serializable argument "obj", with the
        // magnet filled in by the lookup.
        val item = home.supportFragmentManager.findFragmentByTag("DetailItemDialogFragment")!!
            .requireArguments().getSerializable("obj") as TorrentResult
        assertTrue(item.magnet.startsWith("magnet:?xt=urn:btih:") && item.magnet.endsWith("&dn=Sintel+4K"))
        waitUntil { home.supportFragmentManager.findFragmentByTag("ShowProgressDialogFragment") == null }

        search("tears")
        row(0).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == home.getString(R.string.message_torrent_unavailable) }
    }

    private fun openOptions(): AlertDialog {
        search("bunny")
        row(0).performClick()
        waitUntil { dialog("DetailItemDialogFragment") != null }
        return dialog("DetailItemDialogFragment")!!
    }

    /**
     * Peeks first so the wait does not consume the intent, then takes it off the queue so the next
     * call sees the following one.
     */
    private fun nextStarted(): Intent {
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        return shadowOf(home).nextStartedActivity
    }

    /**
     * Option 0 downloads, option 1 copies the magnet and option 2 shares it. With no app for
     * magnet links, download offers the app store search. Once such an activity is registered,
     * download starts a wrapper whose EXTRA_INTENT views the magnet in that app's package.
     */
    @Test
    fun resultOptionsDownloadCopyAndShare() {
        val magnet = openOptions().also { it.listView.performItemClick(null, 0, 0) }.let { home.items[0].magnet }
        waitUntil { dialog("DownloaderAppMissingDialogFragment") != null }
        dialog("DownloaderAppMissingDialogFragment")!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val store = nextStarted()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.startsWith("https://play.google.com/store/search"))

        val client = ComponentName("org.example.client", "org.example.client.Open")
        shadowOf(home.packageManager).addActivityIfNotPresent(client)
        shadowOf(home.packageManager).addIntentFilterForActivity(client, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("magnet")
        })
        openOptions().listView.performItemClick(null, 0, 0)
        val open = nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_VIEW, magnet, "org.example.client"), listOf(open.action, open.dataString, open.`package`))

        openOptions().listView.performItemClick(null, 1, 1)
        waitUntil { ShadowToast.getTextOfLatestToast() == home.getString(R.string.message_magnet_copied) }
        val clipboard = home.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(magnet, clipboard.primaryClip!!.getItemAt(0).text.toString())

        openOptions().listView.performItemClick(null, 2, 2)
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, magnet), listOf(send.action, send.getStringExtra(Intent.EXTRA_TEXT)))
    }

    /**
     * The second sintel row is dropped once noNoSeeders is true, and the change takes effect on
     * the next search.
     */
    @Test
    fun hidingResultsWithoutSeedersLeavesThemOut() {
        search("sintel")
        assertEquals(listOf("Sintel 4K", "Sintel 720p old mirror"), names())
        prefs.edit().putBoolean("noNoSeeders", true).commit()
        search("sintel")
        assertEquals(listOf("Sintel 4K"), names())
    }

    /**
     * The banner is added as the first child of its container, and each ACTION_SEARCH intent adds
     * one to search_count.
     */
    @Test
    fun theBannerIsPlacedAndSearchIntentsAreCounted() {
        assertTrue(home.binding.startioBannerContainer.getChildAt(0) is Banner)
        search("linux")
        search("bunny")
        assertEquals(2, prefs.getInt("search_count", 0))
    }
}
