/*
 * Exercises the helpers of the functional package: Pair equality and hashing, failure results, a
 * lazy value that retries after a throw, and the system property readers.
 */
package functional

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class FunctionalTest {
    @Test
    fun pairComparesBothComponents() {
        assertEquals(Pair(1, "a"), Pair(1, "a"))
        assertNotEquals(Pair(1, "a"), Pair(1, "b"))
        // The expected values fit 31 times the first hash plus the second: 31 * 1 + 2 is 33, and
        // two nulls give 0.
        assertEquals(33, Pair(1, 2).hashCode())
        assertEquals(0, Pair(null, null).hashCode())
    }

    @Test
    fun failureCarriesItsException() {
        val error = IllegalStateException("x")
        val failure = createFailure(error)
        assertSame(error, Result.exceptionOrNull(failure))
        assertEquals(Result.Failure(error), failure)
        assertNull(Result.exceptionOrNull("plain value"))
    }

    @Test
    fun safeLazyComputesOnceAndRetriesAfterAThrow() {
        var calls = 0
        val lazy = SafeLazy {
            calls++
            if (calls == 1) throw IllegalStateException("first")
            "value"
        }
        assertEquals("Lazy value not initialized yet.", lazy.toString())
        // The first computation throws and the failure is not kept. The next read computes again
        // and succeeds, and later reads reuse the value, making two calls in all.
        try {
            lazy.value
            fail()
        } catch (expected: IllegalStateException) {
        }
        assertFalse(lazy.isInitialized())
        assertEquals("value", lazy.value)
        assertEquals("value", lazy.value)
        assertEquals(2, calls)
        assertTrue(lazy.isInitialized())
    }

    @Test
    fun runtimeUtilsNameAndParse() {
        assertEquals("FunctionalTest", this.simpleClassName())
        assertEquals(Integer.toHexString(System.identityHashCode(this)), identityHashString(this))
        System.clearProperty("functional.test.size")
        assertEquals(7, getSystemIntProperty("functional.test.size", 7))
        System.setProperty("functional.test.size", "42")
        assertEquals(42L, getSystemLongProperty("functional.test.size", 7, max = 100))
        // Each value must be rejected with IllegalStateException: 0 and 101 lie outside what the
        // call accepts with max 100, and "many" is not a number.
        for (bad in listOf("0", "101", "many")) {
            System.setProperty("functional.test.size", bad)
            try {
                getSystemLongProperty("functional.test.size", 7, max = 100)
                fail(bad)
            } catch (expected: IllegalStateException) {
            }
        }
        // Cleared again so the property does not leak into other tests in the same JVM.
        System.clearProperty("functional.test.size")
    }
}
