package g3

abstract class b_2<B : f_2.a_2, E : B>(
    baseKey: f_2.b_2<B>,
    castFunction: (f_2.a_2) -> E) : f_2.b_2<E> {

    @Suppress("UNCHECKED_CAST")
    @JvmField
    val a: (f_2.a_2) -> E = castFunction as (f_2.a_2) -> E

    // A key built on another b_2 shares that key's base key
    @JvmField
    val b: f_2.b_2<*> = if (baseKey is b_2<*, *>) baseKey.b else baseKey

    /**
     * Applies castFunction to the element. The unchecked cast above means E is not verified here.
     */
    fun a(element: f_2.a_2): E = a.invoke(element)

}
