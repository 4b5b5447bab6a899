/*
 * Tests how keyed elements combine: lookup and removal by key, replacement under a repeated key,
 * fold order, equality and hash that ignore order, the text form, and that the interceptor is
 * printed last.
 */
package g3

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ContextTest {
    class Element(key: f_2.b_2<*>, private val name: String) : a_2(key) {
        override fun toString() = name
    }

    class Interceptor : a_2(e_2.a_2), e_2 {
        override fun toString() = "interceptor"
    }

    object First : f_2.b_2<Element>
    object Second : f_2.b_2<Element>

    private val one = Element(First, "one")
    private val two = Element(Second, "two")

    @Test
    fun plusGetAndMinusKey() {
        val context = one.plus(two)
        assertSame(one, context[First])
        assertSame(two, context[Second])
        assertSame(one, context.minusKey(Second))
        assertSame(h_2, one.minusKey(First))
        assertNull(h_2[First])
        val replaced = Element(First, "uno")
        /**
         * A repeated key is expected to give back the new element alone, not a two-element
         * context.
         */
        assertSame(replaced, one.plus(replaced))
        assertSame(one, one.plus(h_2))
    }

    @Test
    fun foldOrderEqualityAndText() {
        val context = one.plus(two)
        assertEquals("onetwo", context.fold("") { acc, element -> acc + element })
        // Equality and hash are expected to ignore the order of adding, while the fold and
        // toString above give one before two.
        assertEquals(context, two.plus(one))
        assertEquals(context.hashCode(), two.plus(one).hashCode())
        assertEquals("[one, two]", context.toString())
        assertEquals("EmptyCoroutineContext", h_2.toString())
    }

    @Test
    fun interceptorStaysOutermost() {
        assertEquals("[one, interceptor]", Interceptor().plus(one).toString())
    }
}
