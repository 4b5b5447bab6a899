package app.consent

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import utoor.torrent.search.R

class ProgressDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            // Inflated with no parent because the dialog supplies the container.
            val view = requireActivity().layoutInflater.inflate(R.layout.listfooter, null)
            // Back press and outside taps cannot dismiss it.
            this.isCancelable = false
            val builder = t1.b_2(it, R.style.MyMaterialDialogStyle)
            builder.a.o = view
            builder.a()
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
