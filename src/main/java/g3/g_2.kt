/*
 * Fold step for a_2.plus. It drops the accumulator's element with the same key, appends the new
 * element, and moves any e_2 element back to the outermost position. For example, [x, i] with i an
 * e_2 element plus y gives [x, y, i].
 */
package g3

import kotlin.jvm.internal.Lambda

object g_2 : Lambda<f_2>(2), (f_2, f_2.a_2) -> f_2 {
    override fun invoke(acc: f_2, element: f_2.a_2): f_2 {
        var result: f_2 = element
        val removed = acc.minusKey(element.key)
        if (removed !== h_2) {
            val interceptor = removed.get(e_2.a_2)
            if (interceptor == null) {
                result = c_2(removed, element)
            } else {
                // Keep the e_2 element outermost so lookups find it first
                val left = removed.minusKey(e_2.a_2)
                result = if (left === h_2) {
                    c_2(element, interceptor)
                } else {
                    c_2(c_2(left, element), interceptor)
                }
            }
        }
        return result
    }
}
