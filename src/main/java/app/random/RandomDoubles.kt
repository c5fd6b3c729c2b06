package app.random

// Builds a double as ((x shl 27) + y) / 2^53.
internal fun fromBits(x: Int, y: Int): Double {
    // Widen first so the shift can't overflow Int.
    val sum = (x.toLong() shl 27) + y
    val rangeD = 1L shl 53
    return sum / rangeD.toDouble()
}
