/*
 * Keyed context: get finds an element by key, fold visits every element, and minusKey drops one.
 * a_2 elements act as single-element contexts through default methods.
 */
package g3

interface f_2 {

    operator fun <E : a_2> get(key: b_2<E>): E?

    fun <R> fold(initial: R, operation: (R, a_2) -> R): R

    fun minusKey(key: b_2<*>): f_2

    interface b_2<E : a_2>

    interface a_2 : f_2 {
        val key: b_2<*>

        @Suppress("UNCHECKED_CAST")
        override operator fun <E : a_2> get(key: b_2<E>): E? = if (this.key == key) this as E else null

        override fun <R> fold(initial: R, operation: (R, a_2) -> R): R = operation(initial, this)

        override fun minusKey(key: b_2<*>): f_2 = if (this.key == key) h_2 else this
    }
}
