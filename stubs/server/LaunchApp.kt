// The start: launches the app as Android's launcher does (OpeningActivity, with the MAIN/LAUNCHER
// intent) in Robolectric, its host here, against the stand-in server, and prints what it shows.
// Run: mvn -B test -Dtest=LaunchApp [-Dstandin.eea=true]
package stubs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.example.torrseartool.OpeningActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        val server = StandInServer(System.getProperty("standin.eea").toBoolean()).start()
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("configurationurl", server.configurationUrl)
            .putString("consenturl", server.consentUrl)
            .commit()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(OpeningActivity::class.java, intent).setup().get()
        val until = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(activity).peekNextStartedActivity()?.let { println("Started: ${it.component?.className}") }
        for (fragment in activity.supportFragmentManager.fragments) {
            val window = (fragment as? DialogFragment)?.dialog?.window ?: continue
            println("Shows ${fragment.javaClass.simpleName}: " + texts(window.decorView).joinToString(" | "))
        }
        server.stop()
    }

    private fun texts(view: View): List<String> = when {
        view is TextView && view.isShown && view.text.isNotBlank() -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
