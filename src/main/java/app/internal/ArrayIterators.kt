package app.internal

/** Returns an [Iterator] over the elements of the given array. */
public inline operator fun <T> Array<T>.iterator(): Iterator<T> =
    ArrayIterator<T>(this)
