package t3

/**
 * A state that completed with the exception a.
 */
class g_2(@JvmField val a: Throwable)
