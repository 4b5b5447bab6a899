/*
 * Hosts the search screen. It builds the view binding by hand, starts the ad SDK and a banner, and
 * wires a SearchViewModel. The view model's two LiveData streams, the two floating buttons and
 * pull-to-refresh are handed to helper listener objects built with this activity. Each new search,
 * whether from a search intent, a category choice or a sort choice, resets page to 0, resets the
 * endless scroll listener and asks the view model for page 0; HomeActivityScrollListener raises
 * page for later pages. query, category, order and page are public so those helpers can read and
 * change them, and they survive recreation through the saved-state bundle. Tapping a result either
 * fetches a magnet link over the network or opens an options dialog, whose callbacks share, copy
 * or open the link.
 */
package com.example.torrseartool

import android.app.Application
import android.app.SearchManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.startapp.sdk.ads.banner.Banner
import com.startapp.sdk.ads.banner.BannerListener
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK

import app.consent.CategoryDialog
import app.consent.TorrentOptionsDialog
import app.consent.MissingClientDialog
import app.consent.EndlessScrollListener
import app.consent.HomeClickListener
import app.consent.HomeRefreshListener
import app.consent.ItemClickListener2
import app.consent.MagnetLinkCallback
import app.consent.ProgressDialogFragment
import app.consent.RequestQueueSingleton
import app.consent.ResultCallback
import app.consent.ResultsAdapter
import app.consent.SearchViewModel
import app.consent.SortOrderDialogFragment
import app.consent.TorrentResult

import databinding.HomeBinding

import network.MagnetRequest

import org.apache.commons.codec.binary.Base32
import org.json.JSONObject

import utoor.torrent.search.R

import java.net.URLEncoder

class HomeActivity : AppCompatActivity(),
    CategoryDialog.CategoryListener, SortOrderDialogFragment.OnOrderSelectedListener,
    TorrentOptionsDialog.TorrentOptionsListener,
    MissingClientDialog.MissingClientListener {

    /**
     * Built by hand in onCreate and must be assigned before any view is touched, including by the
     * scroll listener, which reads binding.listView.
     */
    lateinit var binding: HomeBinding
    /**
     * Recreated empty in every onCreate and passed to ResultsAdapter; each new search clears it
     * before results arrive.
     */
    lateinit var items: ArrayList<TorrentResult>
    lateinit var adapter: ResultsAdapter
    /**
     * Every path that sets page back to 0 also calls its reset(), so its paging state starts over
     * with the new search.
     */
    lateinit var scrollListener: EndlessScrollListener

    lateinit var viewModel: SearchViewModel

    lateinit var searchView: SearchView
    /**
     * Last submitted search text; when it is not empty, onCreateOptionsMenu reopens the search box
     * with it.
     */
    @JvmField
    var query: String = ""
    /**
     * Category value from CategoryDialog, passed unchanged to viewModel.search; 0 on first launch.
     */
    @JvmField
    var category: Int = 0
    /**
     * Sort value from SortOrderDialogFragment, passed to viewModel.search as orderPosition; 0 on
     * first launch.
     */
    @JvmField
    var order: Int = 0
    /**
     * Page index of the latest request: 0 for a new search, raised by one on each load from
     * HomeActivityScrollListener.
     */
    @JvmField
    var page: Int = 0

    companion object {
        const val E = 0
    }

    /**
     * Restarts the search with the chosen category, keeping the current query and order; index is
     * not used. The placeholder is hidden and a loading footer is shown until results arrive.
     */
    override fun onCategoriesSelected(fragment: DialogFragment, category: Int, index: Int) {
        this.category = category
        items.clear()
        binding.placeholderLayout.visibility = View.INVISIBLE
        page = 0
        scrollListener.reset()
        viewModel.search(query, this.category, order, page = page)
        adapter.showLoadingFooter()
    }

    /**
     * Hands the raw magnet text to any app that accepts plain-text shares, through the system
     * chooser.
     */
    override fun onShareMagnetLink(fragment: DialogFragment, item: TorrentResult) {
        val magnetLink = item.magnet
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, magnetLink)
        startActivity(Intent.createChooser(sendIntent, getString(R.string.action_share)))
    }

    /**
     * Runs the same restart sequence as onCategoriesSelected but changes only the sort order.
     */
    override fun onOrderSelected(fragment: DialogFragment, order: Int, index: Int) {
        this.order = order
        items.clear()
        binding.placeholderLayout.visibility = View.INVISIBLE
        page = 0
        scrollListener.reset()
        viewModel.search(query, category, orderPosition = this.order, page = page)
        adapter.showLoadingFooter()
    }

    /**
     * Tries the Play Store app first by pinning the intent to its package. If that launch throws,
     * for example because the app is absent, the same search URL is opened with whatever app
     * handles it.
     */
    override fun onDownloadClient() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/search?q=torrent downloader app&c=apps")
        intent.setPackage("com.android.vending")
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=torrent downloader app&c=apps")))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_TorrSearTool)

        // Binds activity_home; every child view is required
        val rootView = layoutInflater.inflate(R.layout.activity_home, null, false)
        // Builds the exception for a missing child and names its resource id, so each lookup below
        // fails fast with a traceable message.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        val fabCats = ViewBindings.findChildViewById<FloatingActionButton>(rootView, R.id.fabCats)
            ?: throw missingView(R.id.fabCats)
        val fabOrdins = ViewBindings.findChildViewById<FloatingActionButton>(rootView, R.id.fabOrdins)
            ?: throw missingView(R.id.fabOrdins)
        val listView = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.listView)
            ?: throw missingView(R.id.listView)
        val placeholderLayout = ViewBindings.findChildViewById<FrameLayout>(rootView, R.id.placeholderLayout)
            ?: throw missingView(R.id.placeholderLayout)
        val placeholderTextview = ViewBindings.findChildViewById<TextView>(rootView, R.id.placeholderTextview)
            ?: throw missingView(R.id.placeholderTextview)
        val startioBannerContainer = ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.startioBannerContainer)
            ?: throw missingView(R.id.startioBannerContainer)
        val swipeRefreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(rootView, R.id.swipeRefreshLayout)
            ?: throw missingView(R.id.swipeRefreshLayout)
        val toolbar = ViewBindings.findChildViewById<Toolbar>(rootView, R.id.toolbar)
            ?: throw missingView(R.id.toolbar)
        // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
        binding = HomeBinding(
            rootView as CoordinatorLayout, fabCats, fabOrdins, listView, placeholderLayout,
            placeholderTextview, startioBannerContainer, swipeRefreshLayout, toolbar
        )

        // The ad SDK is initialised before setContentView and before the banner below is created,
        // with test ads off and its splash disabled.
        StartAppSDK.setTestAdsEnabled(false)
        StartAppSDK.init(this, getString(R.string.start_io_app_id), true)
        StartAppAd.disableSplash()

        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        // Local listener that acts only when a banner arrives; impressions, failures and clicks
        // are ignored, so a failed load leaves the container empty.
        class BannerAdListener : BannerListener {
            override fun onImpression(p0: View?) {
            }

            // Places the received banner centred at the bottom of the container; the view must be
            // a Banner, or the cast throws.
            override fun onReceiveAd(view: View?) {
                val bannerLayout = findViewById<View>(R.id.startioBannerContainer) as RelativeLayout
                val bannerParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bannerLayout.addView(view as Banner, bannerParams)
            }

            override fun onFailedToReceiveAd(p0: View?) {
            }

            override fun onClick(view: View?) {
            }
        }

        val banner = Banner(this, BannerAdListener())
        banner.loadAd()

        items = ArrayList()
        // Restores the four search fields under the one-letter keys written in
        // onSaveInstanceState. Results themselves are not restored, because items was just
        // recreated empty.
        if (savedInstanceState != null) {
            query = savedInstanceState.getString("q", "")
            order = savedInstanceState.getInt("o", 0)
            category = savedInstanceState.getInt("c", 0)
            page = savedInstanceState.getInt("p", 0)
        }

        // The hint is shown on every create, even when a query was restored.
        binding.placeholderTextview.text = getString(R.string.hint_use_search_bar_to_search)
        binding.placeholderLayout.visibility = View.VISIBLE

        val actionBar = supportActionBar
        if (actionBar != null) {

            val colorDrawable = ColorDrawable(ContextCompat.getColor(applicationContext, R.color.violet))
            actionBar.setBackgroundDrawable(colorDrawable)
            val string = SpannableString("Toor")
            string.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(applicationContext, R.color.yellow)), 0, string.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            // The title is hidden, so the toolbar shows only the icon set below and the up arrow.
            actionBar.title = ""
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.elevation = 0f
            actionBar.setDisplayUseLogoEnabled(true)
            actionBar.setIcon(R.drawable.banner2)
        }

        // ViewModelProvider returns the same SearchViewModel across configuration changes, so a
        // request in flight still reaches the new activity's observers.
        viewModel = ViewModelProvider(this).get(SearchViewModel::class.java)

        // Both streams go to HomeRefreshListener, told apart only by the second argument; the
        // swipe-to-refresh listener below is a third instance of the same class.
        viewModel.resultsLiveData.observe(this, HomeRefreshListener(this, 0))
        viewModel.itemLiveData.observe(this, HomeRefreshListener(this, 1))

        // The category and sort buttons share one click listener class, distinguished by its
        // integer argument.
        binding.fabCats.setOnClickListener (HomeClickListener(this, 0))
        binding.fabOrdins.setOnClickListener (HomeClickListener(this, 1))

        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.listView.layoutManager = mLayoutManager

        adapter = ResultsAdapter(items)
        adapter.clickListener = object : ItemClickListener2{
            override fun onItemClick(item: TorrentResult, position: Int) {

                val from = item.magnet.uppercase()
                val magnet_link = from.trim()

                if(magnet_link.contains("HTTP")){

                    // A progress dialog is shown while the request runs; nothing in this handler
                    // dismisses it.
                    val progressDialog = ProgressDialogFragment()
                    progressDialog.show(supportFragmentManager, "ShowProgressDialogFragment")

                    val app = viewModel.getApplication<Application>()
                    val sp = PreferenceManager.getDefaultSharedPreferences(app)

                    // The stored configuration must be present, valid JSON and hold
                    // acquisici_magnet_url; otherwise JSONObject or getString throws JSONException
                    // inside this click handler.
                    val appPref = sp.getString("configurationjson", "")!!
                    val json = JSONObject(appPref)
                    val acquisici_magnet_url = json.getString("acquisici_magnet_url")

                    // The Base32-decoded value serves as a URL prefix. The original magnet text,
                    // not the upper-cased copy, is URL-encoded and appended to it.
                    val decoded = Base32().decode(acquisici_magnet_url)
                    val url_decoded = String(decoded)

                    val encoded_magnet_link = URLEncoder.encode(item.magnet)

                    val magnetUrl = url_decoded + "" + encoded_magnet_link

                    // The request goes onto the shared request queue. Its outcome is delivered
                    // through the two callbacks, which hold the item and the view model, not to
                    // this activity directly.
                    val magnetRequest = MagnetRequest(magnetUrl, MagnetLinkCallback(item, viewModel), ResultCallback(viewModel, 2))
                    val queue = RequestQueueSingleton.getInstance(app)
                    queue.add(magnetRequest)

                }else{
                    // The item reaches the dialog as a Serializable argument under the key obj, so
                    // TorrentResult must be Serializable.
                    val magnetDialog = TorrentOptionsDialog()
                    val bundle = Bundle()
                    bundle.putSerializable("obj", item)
                    magnetDialog.arguments = bundle
                    magnetDialog.show(supportFragmentManager, "DetailItemDialogFragment")
                }
            }
        }

        binding.listView.adapter = adapter
        // Created after the adapter is attached; when more rows are needed, it reads this
        // activity's binding, viewModel, adapter and search fields.
        scrollListener = HomeActivityScrollListener(mLayoutManager, this)
        binding.listView.addOnScrollListener(scrollListener)
        val dividerItemDecoration = DividerItemDecoration(binding.listView.context, mLayoutManager.orientation)
        binding.listView.addItemDecoration(dividerItemDecoration)

        with(binding.swipeRefreshLayout) {
            setProgressBackgroundColorSchemeColor(ContextCompat.getColor(applicationContext, R.color.yellow))
            setColorSchemeResources(R.color.violet, R.color.violet, R.color.violet, R.color.violet)
            // Pull-to-refresh is handled by HomeRefreshListener, the same class that observes the
            // view model.
            setOnRefreshListener(HomeRefreshListener(this@HomeActivity, 2))
        }

    }

    /**
     * Connects the SearchView to this activity's searchable configuration, so submitted queries
     * arrive as ACTION_SEARCH intents handled in onNewIntent. It then tints SearchView's internal
     * parts, found by their appcompat ids.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)

        val searchMenuItem: MenuItem = menu.findItem(R.id.search)
        searchView = searchMenuItem.actionView as SearchView
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // A very large maximum width lets the expanded search box fill the toolbar.
        searchView.maxWidth = 100000000

        // These casts assume appcompat's internal children exist; if one is absent, findViewById
        // returns null and the cast fails.
        val mSearchVoice = searchView.findViewById(androidx.appcompat.R.id.search_voice_btn) as ImageView
        mSearchVoice.setColorFilter(ContextCompat.getColor(applicationContext, R.color.yellow), android.graphics.PorterDuff.Mode.SRC_IN)

        val searchTextView = searchView.findViewById(androidx.appcompat.R.id.search_src_text) as EditText
        searchTextView.setTextColor(ContextCompat.getColor(applicationContext, R.color.yellow))
        searchTextView.setTypeface(null, Typeface.BOLD)

        val closeButton = searchView.findViewById(androidx.appcompat.R.id.search_close_btn) as ImageView
        closeButton.setColorFilter(ContextCompat.getColor(applicationContext, R.color.yellow), android.graphics.PorterDuff.Mode.SRC_IN)

        val searchIcon = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon) as ImageView
        searchIcon.setColorFilter(ContextCompat.getColor(applicationContext, R.color.yellow), android.graphics.PorterDuff.Mode.SRC_IN)

        val searchButton = searchView.findViewById(androidx.appcompat.R.id.search_go_btn) as ImageView
        searchButton.setColorFilter(ContextCompat.getColor(applicationContext, R.color.yellow), android.graphics.PorterDuff.Mode.SRC_IN)

        val searchPlate = searchView.findViewById(androidx.appcompat.R.id.search_button) as ImageView
        searchPlate.setColorFilter(ContextCompat.getColor(applicationContext, R.color.yellow), android.graphics.PorterDuff.Mode.SRC_IN)

        // After recreation, the restored query is put back into an expanded search box without
        // being submitted again, because the second argument is false.
        if (query.isNotEmpty()) {
            menu.findItem(R.id.search).expandActionView()
            searchView.onActionViewExpanded()
            searchView.setQuery(query, false)
        }
        super.onCreateOptionsMenu(menu)
        return true
    }

    /**
     * Every incoming intent is counted in search_count, not only searches, before the action is
     * checked.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        // For example, a stored count of 3 becomes 4, and 4 % 2 == 0, so the ad below shows; a
        // count of 5 would not show it.
        sharedPrefs.edit().putInt("search_count", sharedPrefs.getInt("search_count", 0) + 1).apply()

        // an interstitial ad on every second search
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("search_count", 1) % 2 == 0) {
            StartAppAd.showAd(this)
        }

        if (Intent.ACTION_SEARCH == intent.action) {
            // A search intent without a query extra is ignored. searchView must already exist
            // here, since it is lateinit and only onCreateOptionsMenu assigns it.
            intent.getStringExtra(SearchManager.QUERY)?.also { q ->
                query = q
                searchView.setQuery(q, false)
                page = 0
                binding.placeholderLayout.visibility = View.INVISIBLE
                scrollListener.reset()
                viewModel.search(q, category, order, page = page)
                items.clear()
                adapter.showLoadingFooter()
            }
        }
    }

    /**
     * Only the settings item is handled here; every item, settings included, still reaches the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.setting -> {
                startActivity(Intent(this, SettingsActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Saves exactly the four fields that onCreate restores, under the same keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("q", query)
        outState.putInt("c", category)
        outState.putInt("o", order)
        outState.putInt("p", page)
        super.onSaveInstanceState(outState)
    }

    /**
     * Puts the magnet text on the clipboard under a fixed label and confirms with a short toast.
     */
    override fun onCopyMagnetLink(fragment: DialogFragment, item: TorrentResult) {
        val magnetLink = item.magnet
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("tg", magnetLink)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(
            applicationContext,
            getString(R.string.message_magnet_copied), Toast.LENGTH_SHORT
        ).show()
    }


    /**
     * Builds one copy of the magnet VIEW intent, pinned to its package, for each app that can
     * handle it. The chooser uses the first copy as its target and the rest as initial intents;
     * three matching apps give one target plus two extras. With no match, the missing-client
     * dialog appears instead.
     */
    override fun onDownloadTorrent(fragment: DialogFragment, item: TorrentResult) {
        val magnetIntent = Intent(Intent.ACTION_VIEW)
        magnetIntent.data = Uri.parse(item.magnet)
        val packageManager = packageManager
        val list = packageManager.queryIntentActivities(magnetIntent, PackageManager.MATCH_DEFAULT_ONLY)
        val chooserIntents = ArrayList<Intent>()

        if (list.size > 0) {
            for (info in list) {
                val intent = magnetIntent.clone() as Intent
                val packageName = info.activityInfo.packageName
                intent.setPackage(packageName)
                chooserIntents.add(intent)
            }
        }

        // Stays null when no app matched, which selects the MissingClientDialog branch below.
        var chooserIntent: Intent? = null

        if (chooserIntents.isNotEmpty()) {
            chooserIntent = Intent.createChooser(chooserIntents[0], "Download")
            if (chooserIntents.size > 1) {
                chooserIntents.removeAt(0)
                chooserIntent!!.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    chooserIntents.toTypedArray()
                )
            }
        }

        chooserIntent?.apply { startActivity(this) }
            ?: MissingClientDialog().show(supportFragmentManager, "DownloaderAppMissingDialogFragment")
    }
}
