/*
 * Range checks that throw IllegalArgumentException with a shared message when until is not above
 * from, plus bit helpers.
 */
package app.random

internal fun checkRangeInt(from: Int, until: Int) {
    require(until > from) { rangeIsEmptyMessage(from, until) }
}

internal fun checkRangeLong(from: Long, until: Long) {
    require(until > from) { rangeIsEmptyMessage(from, until) }
}

internal fun checkRangeDouble(from: Double, until: Double) {
    require(until > from) { rangeIsEmptyMessage(from, until) }
}

/** Returns floor(log2([value])). */
internal fun floorLog2(value: Int): Int = 31 - value.countLeadingZeroBits()


/**
 * The mask (-count) shr 31 is all ones for a positive count, so count 8 keeps the top 8 bits. For
 * count 0 the mask is zero, so the result is 0, even though ushr(32) shifts by 0 on the JVM.
 */
internal fun takeUpperBits(bits: Int, count: Int): Int = bits.ushr(32 - count) and (-count).shr(31)

internal fun rangeIsEmptyMessage(from: Any, until: Any): String =
    "Random range is empty: [$from, $until)."
