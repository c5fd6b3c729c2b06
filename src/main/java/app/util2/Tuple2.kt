package app.util2

/**
 * 二元组
 * @param A Type of the first value.
 * @property a First value.
 * @param B Type of the second value.
 * @property b Second value.
 */
data class StateTuple2<A, B>(val a: A, val b: B)
