/*
 * Binds search results to a RecyclerView and can add one loading row after them. Result rows use
 * view type 0 and the footer uses type 1. The footer exists only while loadingFooter is true,
 * which makes getItemCount report one extra position at index items.size.
 */
package app.consent

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import utoor.torrent.search.R

class ResultsAdapter(private val items: List<TorrentResult>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root = itemView.findViewById(R.id.root_cell_layout) as FrameLayout
        val title = itemView.findViewById(R.id.textview_title) as TextView
        val size = itemView.findViewById(R.id.textview_size) as TextView
        val date = itemView.findViewById(R.id.textview_date) as TextView
        val category = itemView.findViewById(R.id.textview_category) as TextView
        val seeds = itemView.findViewById(R.id.textview_seeds) as TextView
        val leeches = itemView.findViewById(R.id.textview_lecches) as TextView
    }

    class FooterViewHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * Only result rows are bound; the footer holder has nothing to fill. Name, size, date and
     * category go through Html.fromHtml, so markup and entities in them render, while seed and
     * leecher counts are shown as plain text.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is ResultViewHolder) {
            val currentItem = items[position]
            viewHolder.title.text = Html.fromHtml(currentItem.name.trim())
            viewHolder.size.text = Html.fromHtml(currentItem.size.trim())
            viewHolder.date.text = Html.fromHtml(currentItem.added.trim())
            viewHolder.category.text = Html.fromHtml(currentItem.category.trim())
            viewHolder.seeds.text = currentItem.seeders.trim()
            viewHolder.leeches.text = currentItem.leechers.trim()
            viewHolder.root.setOnClickListener(ItemClickListener(this, currentItem, position))
        }
    }

    /**
     * With 20 items and the footer on, the count is 21 and position 20 gets type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == items.size)
            1
        else
            0
    }

    @JvmField
    var loadingFooter = false
    var clickListener: ItemClickListener2? = null

    override fun getItemCount(): Int {
        return if (loadingFooter)
            items.size + 1
        else
            items.size
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item, viewGroup, false)
            // Each result row view carries this adapter as its tag.
            v.tag = this
            return ResultViewHolder(v)
        } else {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.listfooter, viewGroup, false)
            return FooterViewHolder(v)
        }
    }

    /**
     * Sets the flag and refreshes the whole list, since the item count grows by one.
     */
    fun showLoadingFooter() {
        loadingFooter = true
        notifyDataSetChanged()
    }
}
