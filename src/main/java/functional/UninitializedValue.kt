package functional

/**
 * Marks a lazy value that has not been computed yet.
 */
enum class UninitializedValue { VALUE }
