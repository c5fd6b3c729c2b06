/*
 * Long version of the Int progression iterator: it stops after returning last, and a further call
 * throws NoSuchElementException.
 */
package app.range

internal class LongProgressionIterator(first: Long, last: Long, private val step: Long) : LongIterator() {
    private val last: Long = last
    /**
     * An empty progression, such as first 5 and last 1 with step 1, starts with hasNext false.
     */
    private var hasNext: kotlin.Boolean = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first else last

    override fun hasNext(): kotlin.Boolean = hasNext

    override fun nextLong(): Long {
        val value = next
        if (value == last) {
            if (!hasNext) throw kotlin.NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
