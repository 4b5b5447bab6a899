/*
 * Result itself holds no state; a failed outcome is a Failure wrapping a Throwable, and
 * exceptionOrNull pulls that Throwable out of any value, giving null for anything that is not a
 * Failure.
 */
package functional

import java.io.Serializable

public class Result<out T> : Serializable {
    companion object {
        @JvmStatic
        public fun exceptionOrNull(value: Any?): Throwable? = (value as? Failure)?.exception
    }

    class Failure(@JvmField val exception: Throwable) : Serializable {
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
