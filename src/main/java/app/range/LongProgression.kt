/*
 * Holds an arithmetic progression of Long values and creates an iterator over its first, last and
 * step.
 */
package app.range

public open class LongProgression
@PublishedApi()
internal constructor
    (
    start: Long,
    endInclusive: Long,
    step: Long
) : Iterable<Long> {

    private val step: Long

    override fun iterator(): LongIterator = LongProgressionIterator(first, last, step)

    // Runs before first and last are initialised, since they are declared below it, so a zero or
    // Long.MIN_VALUE step throws before progressionLastElement is called.
    init {
        if (step == 0L) throw kotlin.IllegalArgumentException("Step must be non-zero.")
        if (step == Long.MIN_VALUE) throw kotlin.IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
        this.step = step
    }

    /**
     * The first element in the progression.
     */
    public val first: Long = start

    /**
     * The last element in the progression.
     */
    public val last: Long = progressionLastElement(start, endInclusive, step)

    companion object
}
