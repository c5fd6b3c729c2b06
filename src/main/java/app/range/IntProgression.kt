/*
 * Validates the step, then fixes last once through progressionLastElement, so last is the final
 * value actually reached rather than the given end; iterator passes the three stored values on.
 */
package app.range

/**
 * Ints from first toward last by step; IntRange is the one with step 1.
 */
public open class IntProgression
internal constructor
    (
    start: Int,
    endInclusive: Int,
    step: Int
) : Iterable<Int> {

    init {
        if (step == 0) throw kotlin.IllegalArgumentException("Step must be non-zero.")
        if (step == Int.MIN_VALUE) throw kotlin.IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    public val first: Int = start

    // Start 10, end 0, step -3 gives last 1.
    public val last: Int = progressionLastElement(start, endInclusive, step)

    public val step: Int = step

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)

    companion object {
        public fun fromClosedRange(rangeStart: Int, rangeEnd: Int, step: Int): IntProgression = IntProgression(rangeStart, rangeEnd, step)
    }
}
