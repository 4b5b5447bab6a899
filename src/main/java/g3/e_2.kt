/*
 * Element type whose companion key a_2 lets g_2 find and reposition it.
 */
package g3

interface e_2 : f_2.a_2 {
    companion object {
        const val l: Int = 0
    }

    object a_2 : f_2.b_2<e_2>
}
