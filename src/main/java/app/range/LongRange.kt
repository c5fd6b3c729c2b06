/*
 * Closed Long range with step 1, in which every empty range equals every other.
 */
package app.range

class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive, 1L) {


    override fun equals(other: Any?): kotlin.Boolean =
        other is LongRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else ((31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt())

    public operator fun contains(value: Long): kotlin.Boolean = first <= value && value <= last
    public fun isEmpty(): kotlin.Boolean = first > last
    override fun toString(): String = "$first..$last"

    companion object {
        public val EMPTY: LongRange = LongRange(1, 0)
    }
}
