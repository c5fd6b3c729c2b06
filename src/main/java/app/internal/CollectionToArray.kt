package app.internal

internal object CollectionToArray {

        /**
         * Shared by every empty result; having no slots, callers cannot change it.
         */
        val EMPTY = arrayOfNulls<Any?>(0)

        fun toArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            if (size == 0) return EMPTY
            val it = collection.iterator()
            // The iterator, not size, decides how many elements are copied; size is only the first
            // guess.
            if (!it.hasNext()) return EMPTY

            var result = arrayOfNulls<Any?>(size)
            var i = 0

            while (true) {
                result[i++] = it.next()
                // Array full: grow only if the iterator still has elements.
                if (i >= result.size) {
                    if (!it.hasNext()) return result

                    // compute a value that is at least as large as we have and is only 50% larger than we need
                    var newSize = (i * 3 + 1).ushr(1)

                    // check for integer overflow in the computation above
                    // and cap at the maximum array size
                    if (newSize <= i) {
                        // Reached when i * 3 + 1 wraps; e.g. i = 1,500,000,000 yields newSize
                        // 102,516,352. At the cap, no further growth is possible.
                        if (i >= Int.MAX_VALUE - 5) {
                            throw OutOfMemoryError()
                        }
                        newSize = Int.MAX_VALUE - 5
                    }

                    result = result.copyOf(newSize)
                } else if (!it.hasNext()) {
                    // Iterator ended early, so trim to the count read; e.g. size 10 with 7 items
                    // gives length 7.
                    return result.copyOf(i)
                }
            }
        }

        /**
         * Fills a when it is large enough, else a new array of a's component type, as in Java's
         * Collection.toArray(T[]).
         */
        fun toArray(collection: Collection<*>, a: Array<Any?>): Array<Any?> {
            var result = a
            val size = collection.size
            if (size == 0) {
                // A null in slot 0 tells the caller nothing was copied.
                if (result.size > 0) result[0] = null
                return result
            }
            val it = collection.iterator()
            if (!it.hasNext()) {
                if (result.size > 0) result[0] = null
                return result
            }

            var r = if (size <= result.size) result else java.lang.reflect.Array.newInstance(result.javaClass.componentType, size) as Array<Any?>
            var i = 0

            while (true) {
                r[i++] = it.next()
                if (i >= r.size) {
                    if (!it.hasNext()) return r

                    // compute a value that is at least as large as we have and is only 50% larger than we need
                    var newSize = (i * 3 + 1).ushr(1)

                    // check for integer overflow in the computation above
                    // and cap at the maximum array size
                    if (newSize <= i) {
                        if (i >= Int.MAX_VALUE - 5) {
                            throw OutOfMemoryError()
                        }
                        newSize = Int.MAX_VALUE - 5
                    }

                    r = r.copyOf(newSize)
                } else if (!it.hasNext()) {
                    if (r === result) {
                        // Reusing the caller's array, so a null after the last element marks the
                        // end instead of trimming.
                        result[i++] = null
                        return result
                    } else {
                        return r.copyOf(i)
                    }
                }
            }
        }
}
