/*
 * Runs the consent step at launch: onCreate gets the ConsentViewModel, attaches a ResultCallback
 * to its consentState and starts the configuration fetch. After that, the dialog callbacks drive
 * the flow. A retry fetches again, and a cancel closes the whole task. A consent choice is saved
 * to preferences, passed to StartAppSDK, and followed by a switch to HomeActivity.
 */
package com.example.torrseartool

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.startapp.sdk.adsbase.StartAppSDK
import app.consent.ConnectionErrorDialog
import app.consent.ConsentViewModel
import app.consent.PrivacyDialog
import app.consent.ResultCallback

class OpeningActivity : AppCompatActivity(), ConnectionErrorDialog.ConnectionErrorListener, PrivacyDialog.PrivacyListener {
    /**
     * Assigned in onCreate, and onRetry relies on that having happened before any dialog can call
     * it.
     */
    lateinit var viewModel: ConsentViewModel
    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onRetry(dialog: DialogFragment) {
        viewModel.fetchConfig()
    }

    override fun onCancel(dialog: DialogFragment) {
        finishAndRemoveTask()
    }

    override fun onConsentSelected(dialog: DialogFragment, consented: Boolean) {
        // Remember the user's GDPR choice before continuing to the home screen
        if (consented) {
            // Consent stores 3 and refusal stores 4 under userapprovedgdpr; SettingsActivity
            // writes the same key with the same codes.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("userapprovedgdpr", 3).apply()
        } else {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("userapprovedgdpr", 4).apply()
        }
        StartAppSDK.setUserConsent(
            this, "pas",
            System.currentTimeMillis(), consented
        );
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing takes this activity off the back stack, so Back from HomeActivity does not
        // return to it.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(ConsentViewModel::class.java)
        viewModel.consentState.observe(this, ResultCallback(this))
        viewModel.fetchConfig()
    }

}
