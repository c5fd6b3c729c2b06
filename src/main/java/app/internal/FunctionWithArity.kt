package app.internal

/**
 * A [Function] with a known arity.
 */
interface FunctionWithArity<out R> : Function<R> {
    /**
     * Number of parameters the function accepts.
     */
    val arity: Int
}
