/*
 * Walks a progression from first by step and returns end as its final value.
 */
package app.range

internal class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private val end: Int = last
    private var hasNext: kotlin.Boolean = if (step > 0) first <= last else first >= last
    private var next: Int

    init {
        this.next = if (hasNext) first else end
    }

    override fun hasNext(): kotlin.Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Only reaching end stops iteration, so end must be reachable from first in whole steps;
        // first 1, last 5, step 2 yields 1, 3, 5.
        if (value == end) {
            if (!hasNext) throw kotlin.NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }

}
