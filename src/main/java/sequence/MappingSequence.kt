/*
 * A lazy sequence that applies the transformer to each element only when next pulls it, so nothing
 * runs until iteration. Each iterator call opens a fresh source iterator.
 */
package sequence

internal class MappingSequence<T, R>(private val sequence: Sequence<T>, private val transformer: (T) -> R) :
    Sequence<R> {
    override fun iterator(): Iterator<R> {
        return object : MutableIterator<R> {
            private val sourceIterator: Iterator<T> = sequence.iterator()

            override fun hasNext(): Boolean {
                return sourceIterator.hasNext()
            }

            override fun next(): R {
                return transformer(sourceIterator.next())
            }

            override fun remove() {
                throw UnsupportedOperationException("Operation is not supported for read-only collection")
            }

        }
    }

}
