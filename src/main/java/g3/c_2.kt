/*
 * Immutable chain of keyed elements. Each node holds a left context a_5 and one element b, and the
 * chain ends in a plain element. get walks from the newest element leftward, while fold visits
 * elements from left to right. minusKey rebuilds only the part of the chain above the removed key.
 * Equality ignores order: it checks that both chains have the same size and that every element is
 * found by its key in the other chain.
 */
package g3

import java.io.Serializable
import kotlin.jvm.internal.Lambda

class c_2(left: f_2, element: f_2.a_2) : f_2, Serializable {

    @JvmField
    val a_5: f_2 = left

    @JvmField
    val b: f_2.a_2 = element

    // Number of elements in this chain
    fun d(): Int {
        var cur = this
        var size = 2
        while (true) {
            // The innermost a_5 is a plain element, so counting starts at 2. For example,
            // c_2(c_2(x, y), z) gives 2, then 3 on reaching c_2(x, y), and stops at x.
            cur = cur.a_5 as? c_2 ?: return size
            size++
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is c_2 || other.d() != d()) return false
        var cur = this
        while (true) {
            val element = cur.b
            if (other.get(element.key) != element) return false
            val next = cur.a_5
            if (next is c_2) {
                cur = next
            } else {
                next as f_2.a_2
                return other.get(next.key) == next
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, f_2.a_2) -> R): R =
        operation(a_5.fold(initial, operation), b)

    override fun <E : f_2.a_2> get(key: f_2.b_2<E>): E? {
        var cur = this
        while (true) {
            cur.b.get(key)?.let { return it }
            val next = cur.a_5
            if (next is c_2) {
                cur = next
            } else {
                return next.get(key)
            }
        }
    }

    override fun hashCode(): Int = a_5.hashCode() + b.hashCode()

    override fun minusKey(key: f_2.b_2<*>): f_2 {
        if (b.get(key) == null) {
            val newLeft = a_5.minusKey(key)
            // An unchanged left returns this. If the left side became h_2, only b remains, so no
            // one-element chain is created.
            return if (newLeft === a_5) this else if (newLeft === h_2) b else c_2(newLeft, b)
        }
        return a_5
    }

    override fun toString(): String = "[" + fold("", a) + "]"

    object a : Lambda<String>(2), (String, f_2.a_2) -> String {
        override fun invoke(acc: String, element: f_2.a_2): String =
            if (acc.length == 0) element.toString() else "$acc, $element"
    }
}
