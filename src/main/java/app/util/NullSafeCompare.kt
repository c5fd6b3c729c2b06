/*
 * Compares two nullable Comparable values, putting null before any non-null value and treating the
 * same reference as equal.
 */
package app.util

object NullSafeCompare {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
        return when {
            a === b -> 0
            a == null -> -1
            b == null -> 1
            else -> (a as Comparable<Any>).compareTo(b)
        }
    }
}
