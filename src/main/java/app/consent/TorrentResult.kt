/*
 * Serializable record of one torrent search hit, with every field held as a string. Only magnet
 * can be reassigned.
 */
package app.consent

import java.io.Serializable

data class TorrentResult(val name: String, var magnet: String, val leechers: String, val seeders: String,
                         val size: String, val added: String, val category: String) : Serializable {

    override fun toString(): String =
            "TBResult(name=$name, magnet=$magnet, leechers=$leechers, seeders=$seeders, size=$size, added=$added, category=$category)"
}
