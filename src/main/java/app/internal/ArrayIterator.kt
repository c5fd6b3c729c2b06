/*
 * Read-only iterator that walks an array from index 0 to its size. next past the end turns
 * ArrayIndexOutOfBoundsException into NoSuchElementException and steps index back, and remove
 * always throws.
 */
package app.internal

@PublishedApi
internal class ArrayIterator<T>(val array: Array<T>) : Iterator<T> {
    var index = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            index--
            throw NoSuchElementException(e.message)
        }
    }

    fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
