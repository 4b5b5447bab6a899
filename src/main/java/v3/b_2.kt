package v3

import kotlin.coroutines.Continuation

/**
 * A continuation that is resumed through a dispatcher.
 */
abstract class b_2<in T> : Continuation<T>
