/*
 * Callback for a tapped result row, with the item and its list position.
 */
package app.consent

interface ItemClickListener2 {
    fun onItemClick(item: TorrentResult, position: Int)
}
