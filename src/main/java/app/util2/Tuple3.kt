package app.util2

/**
 * 三元组
 * @param A Type of the first value.
 * @property a First value.
 * @param B Type of the second value.
 * @property b Second value.
 * @param C Type of the third value.
 * @property c Third value.
 */
data class StateTuple3<A, B, C>(val a: A, val b: B, val c: C)
