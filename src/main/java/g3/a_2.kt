/*
 * Base for a single keyed element that matches only its own key in get and minusKey. plus folds
 * another context onto it through g_2 and returns this unchanged for h_2.
 */
package g3

abstract class a_2(override val key: f_2.b_2<*>) : f_2.a_2 {

    @Suppress("UNCHECKED_CAST")
    override fun <E : f_2.a_2> get(key: f_2.b_2<E>): E? =
        if (this.key == key) this as E else null

    override fun <R> fold(initial: R, operation: (R, f_2.a_2) -> R): R =
        operation(initial, this)

    override fun minusKey(key: f_2.b_2<*>): f_2 =
        if (this.key == key) h_2 else this

    fun plus(context: f_2): f_2 =
        if (context === h_2) this else context.fold<f_2>(this, g_2)

}
