/*
 * Range builders and clamping helpers for Int and Long values.
 */
package app.range

public infix fun Int.until(to: Int): IntRange {
    // Computing to - 1 would overflow at MIN_VALUE, and no value lies below it, so the result is
    // empty; otherwise 0 until 3 gives 0..2.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    return IntRange(this, to - 1)
}

public infix fun Int.until(to: Long): LongRange {
    if (to <= Long.MIN_VALUE) return LongRange.EMPTY
    return LongRange(this.toLong(), to - 1)
}


public fun Int.downTo(to: Int): IntProgression {
    return IntProgression.fromClosedRange(this, to, -1)
}

public fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // For 15.coerceIn(0, 10) the result is 10, and a pair of bounds in reverse order throws.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum ${maximumValue} is less than minimum ${minimumValue}.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

public fun minOf(a: Int, b: Int): Int {
    // On a tie the first argument is returned.
    return if (a <= b) a else b
}

public fun minOf(a: Long, b: Long): Long {
    return if (a <= b) a else b
}

public fun maxOf(a: Int, b: Int): Int {
    return if (a >= b) a else b
}

public fun maxOf(a: Long, b: Long): Long {
    return if (a >= b) a else b
}
