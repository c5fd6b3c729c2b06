/*
 * Builds a lazy value without locking, so concurrent first reads may run the initializer more than
 * once.
 */
package app.util2

fun <T> newLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
