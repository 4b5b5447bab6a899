package t3

/**
 * A completed state together with the handler to call if it is cancelled.
 */
class h_2(@JvmField val result: Any?, @JvmField val onCancellation: (cause: Throwable) -> Unit)
