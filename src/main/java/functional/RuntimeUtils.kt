/*
 * Small runtime helpers. createFailure and wrapWithHandler move values between plain results,
 * Failure objects and the g_2 and h_2 wrappers, while unwrapResult turns a g_2 back into a
 * Failure. The property readers parse bounded numbers from JVM system properties.
 */
package functional

import kotlin.coroutines.Continuation
import t3.g_2
import t3.h_2
import v3.b_2

public fun createFailure(exception: Throwable): Any =
        Result.Failure(exception)

public fun Any.simpleClassName(): String =
        this::class.java.simpleName

public fun identityHashString(o: Any?): String =
        Integer.toHexString(System.identityHashCode(o))

/**
 * Returns null for every receiver.
 */
public fun <T> Continuation<in T>.wrapContinuation(): Continuation<T>? = null

@Suppress("UNCHECKED_CAST")
internal fun <T> unwrapResult(state: Any?, continuation: Continuation<in T>): T? =
        (if (state is g_2) createFailure(state.a) else state) as T

/**
 * With min 1 and max 10, "5" gives 5, while "abc" and "0" throw IllegalStateException through
 * error; an unset property returns default, which is not range-checked.
 */
internal fun parseSystemLong(name: String, default: Long, min: Long, max: Long): Long {
    val string = getSystemProperty(name) ?: return default
    val value = string.toLongOrNull() ?:
    error("System property '$name' has unrecognized value '$string'")
    if (value !in min..max)
        error("System property '$name' should be in range $min..$max, but is '$value'")
    return value
}

internal fun getSystemProperty(propertyName: String): String? =
        try {
            // A SecurityException on access is treated the same as an unset property.
            System.getProperty(propertyName)
        } catch (e: SecurityException) {
            null
        }

internal fun getSystemIntProperty(name: String, default: Int, min: Int = 1, max: Int = Int.MAX_VALUE) =
        parseSystemLong(name, default.toLong(), min.toLong(), max.toLong()).toInt()

internal fun getSystemLongProperty(name: String, default: Long, min: Long = 1, max: Long = Long.MAX_VALUE) =
        parseSystemLong(name, default, min, max)

internal fun Continuation<*>.toStringSafe(): String =
        when (this) {
            is b_2 -> toString()
            else -> runCatching { "$this@${identityHashString(this)}" }
                    .getOrElse { "${this::class.java.name}@${identityHashString(this)}" }
        }

@Suppress("NOTHING_TO_INLINE")
internal inline fun Any?.wrapWithHandler(noinline handler: ((cause: Throwable) -> Unit)?): Any? {
    // A Failure becomes a g_2 carrying its exception; other values are wrapped with the handler in
    // h_2, or returned unchanged when the handler is null.
    val ex = Result.exceptionOrNull(this)
    return if (ex == null) {
        if (handler != null) h_2(this, handler) else this
    } else {
        g_2(ex)
    }
}
