/*
 * Turns lists of Pair into maps. An empty list stays empty, and a repeated key takes the later
 * value while keeping the place where it first appeared.
 */
package f3

import functional.Pair
import org.junit.Assert.assertEquals
import org.junit.Test

class PairsToMapTest {
    @Test
    fun pairsBecomeAMapAndALaterKeyWins() {
        assertEquals(emptyMap<Int, String>(), listOf<Pair<Int, String>>().toMap())
        assertEquals(mapOf(1 to "a"), listOf(Pair(1, "a")).toMap())
        val map = listOf(Pair(1, "a"), Pair(2, "b"), Pair(1, "c")).toMap()
        assertEquals(mapOf(1 to "c", 2 to "b"), map)
        assertEquals(listOf(1, 2), map.keys.toList())
    }
}
