/*
 * Launches the opening activity the way the launcher does and follows it against the test server.
 * It covers fetching and storing the configuration, deciding whether to ask for consent, and
 * handling a server that does not answer. Each test waits until the activity has started the home
 * activity or added a dialog, then checks the stored preferences and the requests the server
 * recorded.
 */
package com.example.torrseartool

import android.content.DialogInterface
import android.content.Intent
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StandInServer
import utoor.torrent.search.R

@RunWith(RobolectricTestRunner::class)
class OpeningActivityTest {
    /**
     * Nullable because the last test starts its server part way through; the after-test hook stops
     * whichever one is set.
     */
    private var server: StandInServer? = null
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @After
    fun stopServer() {
        server?.stop()
    }

    private fun launch(): OpeningActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        return Robolectric.buildActivity(OpeningActivity::class.java, intent).setup().get()
    }

    /**
     * Peeks without taking the intent off the queue, so repeated checks inside waitUntil all see
     * it.
     */
    private fun startedHome(activity: OpeningActivity): Boolean =
        shadowOf(activity).peekNextStartedActivity()?.component?.className == HomeActivity::class.java.name

    private fun dialog(activity: OpeningActivity, tag: String): AlertDialog? =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog as AlertDialog?

    @Test
    fun outsideTheEeaTheConfigurationIsStoredAndHomeOpensAndIsNotFetchedAgainSoon() {
        // Outside the EEA no dialog appears: the configuration JSON and its fetch time are stored,
        // and consent is stored as 1. A second launch soon after uses the stored copy, so the
        // server sees one configuration request in all.
        server = startStandIn(inEeaOrUnknown = false)
        val first = launch()
        waitUntil { startedHome(first) }
        assertTrue(prefs.getString("configurationjson", "")!!.contains("\"fonti\""))
        assertTrue(prefs.getLong("configurationjsonlastfetch", 0) > 0)
        assertEquals(1, prefs.getInt("userapprovedgdpr", 0))

        val second = launch()
        waitUntil { startedHome(second) }
        assertEquals(1, server!!.requests.count { it.startsWith("/configuration") })
    }

    @Test
    fun insideTheEeaThePrivacyDialogShowsTheLinksAndStoresTheChoice() {
        // Inside the EEA, or where the region is unknown, the consent dialog shows the privacy and
        // terms links and a checkbox that starts checked. Accepting with the box cleared stores 4,
        // opens home and finishes the activity.
        server = startStandIn(inEeaOrUnknown = true)
        val activity = launch()
        waitUntil { dialog(activity, "ConsentDialogFragment") != null }
        val privacy = dialog(activity, "ConsentDialogFragment")!!
        val text = privacy.findViewById<TextView>(R.id.textview_privacydialog)!!.text as Spanned
        val links = text.getSpans(0, text.length, URLSpan::class.java).map { it.url }
        assertEquals(listOf("https://example.org/privacy", "https://example.org/terms"), links)
        val checkbox = privacy.findViewById<CheckBox>(R.id.checkbox_privacydialog)!!
        assertTrue(checkbox.isChecked)

        checkbox.isChecked = false
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { startedHome(activity) }
        assertEquals(4, prefs.getInt("userapprovedgdpr", 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedConsentCheckGoesHomeOnceAndAnUnreadableAnswerAsks() {
        // A consent URL that fails is requested once, and the activity stores 1 and goes home as
        // in the outside case. An answer that cannot be read instead brings up the dialog and
        // leaves the stored value at 0.
        server = startStandIn()
        prefs.edit().putString("consenturl", server!!.baseUrl + "/missing").commit()
        val failed = launch()
        waitUntil { startedHome(failed) }
        assertEquals(1, server!!.requests.count { it.startsWith("/missing") })
        assertEquals(1, prefs.getInt("userapprovedgdpr", 0))

        prefs.edit().putInt("userapprovedgdpr", 0).putString("consenturl", server!!.configurationUrl).commit()
        val unreadable = launch()
        waitUntil { dialog(unreadable, "ConsentDialogFragment") != null }
        assertEquals(0, prefs.getInt("userapprovedgdpr", 0))
    }

    @Test
    fun withTheServerDownTheErrorDialogClosesOrRetries() {
        // Starting and stopping a server yields a port with nothing listening on it. The failure
        // dialog's negative button finishes the activity, and its positive button fetches again
        // once a server runs on that port.
        val down = startStandIn().also { it.stop() }
        val closing = launch()
        waitUntil { dialog(closing, "ConfigurationFetchFailedDialogFragment") != null }
        val message = dialog(closing, "ConfigurationFetchFailedDialogFragment")!!
            .findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message in listOf(closing.getString(R.string.message_server_unavailable),
            closing.getString(R.string.wifi_or_treg_not_available)))
        dialog(closing, "ConfigurationFetchFailedDialogFragment")!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { closing.isFinishing }

        val retrying = launch()
        waitUntil { dialog(retrying, "ConfigurationFetchFailedDialogFragment") != null }
        server = StandInServer(false, down.port).start()
        dialog(retrying, "ConfigurationFetchFailedDialogFragment")!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { server!!.requests.any { it.startsWith("/configuration") } }
    }
}
