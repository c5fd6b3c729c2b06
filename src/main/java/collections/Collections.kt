package collections

/**
 * An empty list becomes the shared empty list and a one-element list a singleton list; longer lists are returned as they are.
 */
fun <T> optimizeReadOnlyList(list: List<T>): List<T> = when (list.size) {
    0 -> emptyList()
    1 -> listOf(list[0])
    else -> list
}
