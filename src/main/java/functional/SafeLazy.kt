/*
 * Lazy value whose initializer runs at most once, even under concurrent access. A volatile
 * fast-path read comes first, then a second check inside a lock on the instance itself.
 */
package functional

import java.io.Serializable

public class SafeLazy<out T>(private var initializer: (() -> T)?) : Lazy<T>, Serializable {
    @Volatile
    private var _value: Any? = UninitializedValue.VALUE
    private val lock = this

    // Double-checked locking: the initializer runs at most once
    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== UninitializedValue.VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== UninitializedValue.VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    // If the initializer throws, _value stays unset and the next access runs it
                    // again.
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Dropping the initializer after use lets anything it captured be
                    // garbage-collected.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== UninitializedValue.VALUE

    /**
     * Never triggers initialization; it only reads the current state.
     */
    override fun toString(): String =
            if (_value !== UninitializedValue.VALUE) value.toString() else "Lazy value not initialized yet."
}
