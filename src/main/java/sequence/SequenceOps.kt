/*
 * Sequence operations. Collecting drains the iterator into an ArrayList, and toList then passes
 * that list through optimizeReadOnlyList. map and asIterable stay lazy and call the source's
 * iterator again each time they are iterated.
 */
package sequence

import collections.optimizeReadOnlyList

fun <T, C : MutableCollection<in T>> Sequence<T>.toCollection(destination: C): C {
    val iterator = this.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        destination.add(item)
    }
    return destination
}

fun <T> Sequence<T>.toList(): List<T> {
    return optimizeReadOnlyList(this.collectToList())
}

fun <T> Sequence<T>.collectToList(): List<T> = this.toCollection(ArrayList<T>())

fun <T> Sequence<T>.asIterable(): Iterable<T> {
    val sequence = this
    return object : Iterable<T> {
        override fun iterator(): Iterator<T> {
            return sequence.iterator()
        }
    }
}

fun <T, R> Sequence<T>.map(transform: (T) -> R): Sequence<R> {
    return MappingSequence<T, R>(this, transform)
}
