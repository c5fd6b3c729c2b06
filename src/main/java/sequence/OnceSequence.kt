/*
 * Lets a sequence be iterated once. The first iterator call atomically takes and clears the
 * source, and any later call, on any thread, throws IllegalStateException.
 */
package sequence

import java.util.concurrent.atomic.AtomicReference

internal class OnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    val source: AtomicReference<Sequence<T>?>

    init {
        this.source = AtomicReference(sequence)
    }

    override fun iterator(): Iterator<T> {
        val sequence = this.source.getAndSet(null)
        if (sequence == null) {
            throw IllegalStateException("This sequence can be consumed only once.")
        }
        return sequence.iterator()
    }
}
