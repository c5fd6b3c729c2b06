/*
 * Builders that wrap sequences, including iterator-backed ones, so they allow a single pass.
 */
package sequence

fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
    return if (this is OnceSequence<*>) this else OnceSequence(this)
}

fun <T> Iterator<T>.asSequence(): Sequence<T> = Sequence { this }.constrainOnce()
