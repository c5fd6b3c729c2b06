/*
 * Closed Int range with step 1, which counts as empty when first is above last.
 */
package app.range

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {
    override fun contains(value: Int): kotlin.Boolean = first <= value && value <= last

    override fun isEmpty(): kotlin.Boolean = first > last

    /**
     * All empty ranges are equal whatever their bounds, so IntRange(3, 1) equals IntRange(5, 0),
     * and hashCode returns -1 for every empty range to match.
     */
    override fun equals(other: Any?): kotlin.Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"
    override val start: Int
        get() = first
    override val endInclusive: Int
        get() = last

    companion object {
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
