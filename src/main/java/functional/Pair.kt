/*
 * Immutable, serializable two-value holder whose equality and hash both come from its two
 * components, so equal pairs always hash alike.
 */
package functional

import java.io.Serializable

public class Pair<out A, out B>(
        public val first: A,
        public val second: B
) : Serializable {
    override fun toString(): String = "($first, $second)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Pair<*, *>) return false
        if (first != other.first) return false
        if (second != other.second) return false
        return true
    }

    /**
     * A null component counts as 0: component hashes 2 and 3 give 2 * 31 + 3 = 65.
     */
    override fun hashCode(): Int = (first?.hashCode() ?: 0) * 31 + (second?.hashCode() ?: 0)
}
