/*
 * Converts an iterable of functional.Pair into a map. It returns a shared empty map for zero pairs
 * and a singleton map for one pair. Otherwise it returns an insertion-ordered LinkedHashMap in
 * which later duplicate keys overwrite earlier ones.
 */
@file:JvmName("h_2")

package f3

import functional.Pair
import java.util.Collections

@Suppress("UNCHECKED_CAST")
fun <K, V> Iterable<Pair<K, V>>.toMap(): Map<K, V> {
    return when ((this as Collection<*>).size) {
        0 -> emptyMap<K, V>()
        1 -> {
            val pair = (this as List<Pair<K, V>>)[0]
            Collections.singletonMap(pair.first, pair.second)
        }
        else -> putAll(this, LinkedHashMap<K, V>(this.size))
    }
}

fun <K, V, M : MutableMap<in K, in V>> putAll(iterable: Iterable<Pair<K, V>>, map: M): M {
    for (pair in iterable) {
        map[pair.first] = pair.second
    }
    return map
}
