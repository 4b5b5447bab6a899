/*
 * Shows the privacy and terms notice built from URLs in the cached configuration, with a consent
 * checkbox for EU users. It cannot be dismissed except through its accept button. The host must
 * implement PrivacyListener, and the arguments bundle must be present because it is read with !!.
 */
package app.consent

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import utoor.torrent.search.R

class PrivacyDialog : DialogFragment() {
    lateinit var listener: PrivacyListener

    interface PrivacyListener {
        fun onConsentSelected(dialog: DialogFragment, consent: Boolean)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as PrivacyListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context listener not implemented")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity ?: throw IllegalStateException("Activity cannot be null")
        val isEuUser = Ref.BooleanRef()
        // Defaults to false when the "isEuUser" key is absent, which hides the checkbox.
        isEuUser.element = arguments!!.getBoolean("isEuUser", false)
        val consentView = this.requireActivity().layoutInflater.inflate(R.layout
            .dialog_consent, null)
        val dialogText = consentView.findViewById<TextView>(R.id.textview_privacydialog)
        val checkbox = consentView.findViewById<CheckBox>(R.id.checkbox_privacydialog)

        // A stored "userapprovedgdpr" of 4 forces the box unchecked; other values leave the
        // layout's own checked state.
        if (PreferenceManager.getDefaultSharedPreferences(requireContext()).getInt("userapprovedgdpr", 0) == 4) {
            checkbox.isChecked = false
        }

        if(isEuUser.element)
            checkbox.visibility = View.VISIBLE
        else
            checkbox.visibility = View.GONE

        // Both URLs are read from the cached configuration JSON and formatted into the HTML string
        // resource; a missing key throws JSONException.
        val privacyHtml = resources.getString(R.string.html_for_policy_dialog_text,
            JSONObject(PreferenceManager.getDefaultSharedPreferences(requireContext()).getString
                ("configurationjson", "")!!).getString("privacy_policy_url"),
            JSONObject(PreferenceManager.getDefaultSharedPreferences(requireContext()).getString
                ("configurationjson", "")!!).getString("terms_of_use_url"))
        val privacyDialogText = Html.fromHtml(privacyHtml)
        dialogText.text = privacyDialogText.trim()
        dialogText.isClickable = true
        // LinkMovementMethod makes the links in the spanned text respond to taps.
        dialogText.movementMethod = LinkMovementMethod.getInstance()
        dialogText.setLinkTextColor(ContextCompat.getColor(requireContext(), R.color.yellow))
        var fragmentBuilt = false
        // False, so back presses and outside touches do not dismiss the dialog.
        isCancelable = fragmentBuilt

        val builder = MaterialAlertDialogBuilder(activity,
            R.style.MyMaterialDialogStyle)
        // The accept button's listener gets the EU flag holder, this dialog and the checkbox.
        builder.setView(consentView).setPositiveButton(getString(R.string.action_accept_and_go_on),
            DialogClickListener(isEuUser, this, checkbox))
        return builder.create()
    }
    companion object {
        const val DEFAULT_ARG = 0
    }
}
