/*
 * Empty context: get finds nothing, fold returns the initial value, and minusKey returns itself,
 * so callers compare against it by identity.
 */
package g3

import java.io.Serializable

object h_2 : f_2, Serializable {
    override operator fun <E : f_2.a_2> get(key: f_2.b_2<E>): E? = null
    override fun <R> fold(initial: R, operation: (R, f_2.a_2) -> R): R = initial
    override fun minusKey(key: f_2.b_2<*>): f_2 = this
    override fun hashCode(): Int = 0
    override fun toString(): String = "EmptyCoroutineContext"
}
