@file:JvmName("h_2")

package f3

import java.util.Collections

@Suppress("UNCHECKED_CAST")
fun <K, V> Iterable<e3.b_2<K, V>>.i(): Map<K, V> {
    // The receiver must be a Collection, and for size 1 a List, or the cast throws.
    return when ((this as Collection<*>).size) {
        0 -> e_2.a as Map<K, V>
        1 -> {
            val pair = (this as List<e3.b_2<K, V>>)[0]
            Collections.singletonMap(pair.a, pair.b)
        }
        else -> j(this, LinkedHashMap<K, V>(y1.j_2.f(this.size)))
    }
}

/**
 * A later pair overwrites an earlier pair with the same key.
 */
fun <K, V, M : MutableMap<in K, in V>> j(iterable: Iterable<e3.b_2<K, V>>, map: M): M {
    for (pair in iterable) {
        map[pair.a] = pair.b
    }
    return map
}
