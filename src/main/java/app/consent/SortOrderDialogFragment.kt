/*
 * Shows a single-choice dialog of the sort orders that a Fonte supports. onAttach binds the host
 * as OnOrderSelectedListener. onCreateDialog then reads the 'ordinIdx' and 'fonte' arguments and
 * filters the resource sort values down to those in fonte.ordini. It picks a label for each
 * remaining value by position and builds the dialog. The same IntRef is passed to both the item
 * listener and the Done listener, which lets them share the current selection.
 */
package app.consent

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.example.torrseartool.Fonte
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.jvm.internal.Ref
import utoor.torrent.search.R

class SortOrderDialogFragment : DialogFragment() {

    interface OnOrderSelectedListener {
        fun onOrderSelected(dialog: DialogFragment, ordinIndex: Int, nyaaOrderVal: Int)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    lateinit var listener: OnOrderSelectedListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement OnOrderSelectedListener throws
        // ClassCastException, with the context in the message.
        listener = try {
            context as OnOrderSelectedListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context listener not implemented")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let { activity ->
            val selection = Ref.IntRef().apply {
                // Falls back to DEFAULT_INDEX when 'ordinIdx' is absent, but a null arguments
                // bundle throws at the !!.
                element = arguments?.getInt("ordinIdx", DEFAULT_INDEX)!!
            }

            val fonte = arguments?.getSerializable("fonte")!! as Fonte
            val ordinsIntList = fonte.ordini
            val ordinsIntArray = resources.getIntArray(R.array.ordins_intarray_values).toList()
            // Keep only the sort orders this source supports
            val ordinsIntListSuppored = ArrayList<Int>()
            // Iterating the resource array rather than fonte.ordini keeps the supported values in
            // resource order. For example, resources [0,1,2,3] with ordini [3,1] give [1,3].
            for (i in ordinsIntArray.indices) {
                if (ordinsIntList!!.indexOf(ordinsIntArray[i]) >= 0) {
                    ordinsIntListSuppored.add(ordinsIntArray[i])
                }
            }

            // Labels are picked by their position in the string array
            val ordinsStrArray = resources.getStringArray(R.array.ordins_stringarray).toList()
            val ordinsStrListPut = ArrayList<String>()
            for (i in ordinsStrArray.indices) {
                // Each supported value is used as an index into the label array, so value 1
                // selects the second label. This relies on the int values matching label
                // positions.
                if (ordinsIntListSuppored.contains(i)) {
                    ordinsStrListPut.add(ordinsStrArray[i])
                }
            }

            val builder = MaterialAlertDialogBuilder(activity, R.style.MyMaterialDialogStyle)
            builder.setTitle(getString(R.string.title_sort_order))
            val items = ordinsStrListPut.map { it.toString() }.toTypedArray()
            // Single-choice list with the current order preselected
            builder.setSingleChoiceItems(items, selection.element, SelectionClickListener(selection, 1))
            // The Done listener receives the filtered values, whose order matches the displayed
            // items.
            builder.setPositiveButton(getString(R.string.action_done), DialogClickListener(this, selection, ordinsIntListSuppored))
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
