/*
 * Checks the settings screen with the test server's configuration stored in preferences. It covers
 * the source list and its effect on later searches, the privacy dialog, and the email, share and
 * up actions. Preferences are found by key in the fragment held in the settings container, and
 * started intents are read from the activity's queue.
 */
package com.example.torrseartool

import android.app.SearchManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import app.consent.PrivacyDialog
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StandInServer
import utoor.torrent.search.R
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private lateinit var server: StandInServer
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Before
    fun storeConfiguration() {
        server = startStandIn()
        prefs.edit().putString("configurationjson", URL(server.configurationUrl).readText()).commit()
    }

    @After
    fun close() {
        server.stop()
    }

    private fun openSettings(): SettingsActivity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * The !! fails the test at once when the key is missing from the fragment.
     */
    private fun SettingsActivity.preference(key: String): Preference =
        (supportFragmentManager.findFragmentById(R.id.settings) as SettingsActivity.SettingsFragment).findPreference(key)!!

    private fun SettingsActivity.started(): Intent {
        waitUntil { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    /**
     * The menu item only records an intent under Robolectric, so the test checks its target and
     * then builds the settings activity itself. Picking the second source stores 1 under
     * currentFonte. The home activity's next search then sends src=1, returns that source's rows
     * and offers its categories.
     */
    @Test
    fun choosingASourceMakesTheNextSearchUseIt() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitUntil { home.get().binding.toolbar.menu.findItem(R.id.setting) != null }
        shadowOf(home.get()).clickMenuItem(R.id.setting)
        assertEquals(SettingsActivity::class.java.name, shadowOf(home.get()).nextStartedActivity.component!!.className)

        val settings = openSettings()
        // The list offers the configuration's two sources and starts on the first.
        val sources = settings.preference("currentFonte2") as ListPreference
        assertEquals(listOf("Stand-in torrents", "Stand-in archive"), sources.entries.map { it.toString() })
        assertEquals(listOf("0", "1"), sources.entryValues.map { it.toString() })
        assertEquals("0", sources.value)
        sources.performClick()
        waitUntil { settings.supportFragmentManager.fragments.any { it is DialogFragment && it.dialog != null } }
        val dialog = settings.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog as AlertDialog
        dialog.listView.performItemClick(null, 1, 1)
        // The test waits on the integer preference currentFonte, not on the list preference's key
        // currentFonte2.
        waitUntil { prefs.getInt("currentFonte", 0) == 1 }

        // The home activity built at the start of the test, still running, receives the search.
        home.newIntent(Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "linux"))
        waitUntil { !home.get().adapter.loadingFooter }
        assertTrue(server.requests.any { it.startsWith("/search") && it.endsWith("&src=1") })
        assertEquals(listOf("Linux Command Line Handbook", "Linux distro archive 2019"), home.get().items.map { it.name }.sorted())
        home.get().binding.fabCats.performClick()
        waitUntil { home.get().supportFragmentManager.findFragmentByTag("CategoriesDialogFragment") != null }
        val categories = ((home.get().supportFragmentManager.findFragmentByTag("CategoriesDialogFragment") as DialogFragment)
            .dialog as AlertDialog).listView.adapter
        assertEquals(listOf("All", "Software", "Books", "Other"), (0 until categories.count).map { categories.getItem(it).toString() })
    }

    /**
     * A second click while the dialog is already added must not add another, so exactly one
     * PrivacyDialog remains; accepting with the box checked stores 3.
     */
    @Test
    fun privacyPolicyOpensOneDialogAndStoresTheChoice() {
        val settings = openSettings()
        settings.preference("preference_privacy_policy").performClick()
        waitUntil { settings.supportFragmentManager.findFragmentByTag("ConsentDialogFragment") != null }
        settings.preference("preference_privacy_policy").performClick()
        // Runs the work posted by the second click so that any extra dialog is in the fragment
        // list before dialogs are counted.
        shadowOf(Looper.getMainLooper()).idle()
        val dialogs = settings.supportFragmentManager.fragments.filterIsInstance<PrivacyDialog>()
        assertEquals(1, dialogs.size)
        val dialog = dialogs[0].dialog as AlertDialog
        assertTrue(dialog.findViewById<CheckBox>(R.id.checkbox_privacydialog)!!.isChecked)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { prefs.getInt("userapprovedgdpr", 0) == 3 }
    }

    /**
     * Email opens a chooser around an ACTION_SENDTO with a mailto URI, and the up button finishes
     * the activity. Sharing sends the app name and, on the next line, a link. The link is
     * share_app_link from the configuration or, without that key, the store page of the package.
     */
    @Test
    fun emailShareAndUp() {
        val settings = openSettings()
        settings.preference("preference_email_us").performClick()
        val email = settings.started()
        assertEquals(Intent.ACTION_CHOOSER, email.action)
        val sendTo = email.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SENDTO, "mailto", "support@example.org"),
            listOf(sendTo.action, sendTo.data!!.scheme, sendTo.data!!.schemeSpecificPart))

        settings.preference("preference_share_app").performClick()
        assertEquals("Toor\nhttps://example.org/toor", settings.started().getStringExtra(Intent.EXTRA_TEXT))
        // Removes share_app_link from the stored configuration so the next share must use the
        // fallback link.
        val withoutLink = JSONObject(prefs.getString("configurationjson", "")!!).apply { remove("share_app_link") }
        prefs.edit().putString("configurationjson", withoutLink.toString()).commit()
        settings.preference("preference_share_app").performClick()
        assertEquals("Toor\nhttps://play.google.com/store/apps/details?id=utoor.torrent.search",
            settings.started().getStringExtra(Intent.EXTRA_TEXT))

        shadowOf(settings).clickMenuItem(android.R.id.home)
        assertTrue(settings.isFinishing)
    }
}
