package com.example.torrseartool

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.consent.RequestQueueSingleton
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StandInServer
import java.time.Duration

/**
 * Starts the stand-in server and points the app's two server settings at it. Robolectric makes a
 * new Application for each test, so the process-wide request queue and view-model factory, which
 * keep the first one, are made anew.
 */
fun startStandIn(inEeaOrUnknown: Boolean = false): StandInServer {
    RequestQueueSingleton.INSTANCE = null
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
        .apply { isAccessible = true }.set(null, null)
    val server = StandInServer(inEeaOrUnknown).start()
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("configurationurl", server.configurationUrl)
        .putString("consenturl", server.consentUrl)
        .commit()
    return server
}

/**
 * Runs the main looper, where Volley delivers its responses, until the condition holds.
 */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
    assertTrue("condition not met in time", condition())
}
