/*
 * Shows a single-choice list of the categories the current source supports, filtered from two
 * parallel resource arrays of values and names. The host must implement CategoryListener. The
 * arguments must carry the source as a serialized Fonte under "fonte" and the preselected row
 * under "catIdx", which indexes the filtered list.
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

class CategoryDialog : DialogFragment() {
    lateinit var listener: CategoryListener

    interface CategoryListener {
        fun onCategoriesSelected(dialog: DialogFragment, which: Int, category: Int)
    }

    /**
     * Binds the listener to the host context; a host that does not implement CategoryListener
     * fails here with a ClassCastException rather than later on a click.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as CategoryListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context listener not implemented")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity ?: throw IllegalStateException("Activity cannot be null")
        // A shared mutable holder, so the row click listener and the Done listener work on the
        // same selected index.
        val selectedIndex = Ref.IntRef()
        selectedIndex.element = arguments?.getInt("catIdx", DEFAULT_ARG)!!
        val fonti = arguments?.getSerializable("fonte")!! as Fonte
        val builder = MaterialAlertDialogBuilder(activity, R.style.MyMaterialDialogStyle)

        val validCategoriesForThisFonte = fonti.categorie
        val categoriesFor = resources.getIntArray(R.array.categories_stringarray_values)
        val categoryListForThisFonte = ArrayList<Int>()
        // Keeps the resource values that the source lists, in resource order: with values
        // [0,1,2,3] and source categories [2,0] the result is [0,2].
        for (catKey in categoriesFor) {
            if (validCategoriesForThisFonte!!.indexOf(catKey) >= 0) categoryListForThisFonte.add(catKey)
        }

        // Keep the category names whose index is one of this source's category values
        val catsArray = resources.getStringArray(R.array.categories_stringarray)
        val finalArray = ArrayList<String>()
        var i = 0
        for (catStr in catsArray) {
            if (categoryListForThisFonte.contains(i)) finalArray.add(catStr)
            i++
        }
        builder.setTitle(getString(R.string.categories))
            .setSingleChoiceItems(finalArray.map { it.toString() }.toTypedArray(),
                selectedIndex.element,
                SelectionClickListener(selectedIndex, 0))
            .setPositiveButton(
            getString(R.string.action_done),
            DialogClickListener(this, selectedIndex, categoryListForThisFonte))
        return builder.create()
    }
    companion object {
        const val DEFAULT_ARG = 0
    }
}
