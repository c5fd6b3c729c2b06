/*
 * Adapts Kotlin's Random to a java.util.Random that subclasses supply through impl. Every override
 * forwards straight to impl, except nextBits, which keeps only the top bitCount bits of one
 * nextInt.
 */
package app.random

import kotlin.random.Random

/**
 * A [Random] that hands all generation to a [java.util.Random].
 */
abstract class PlatformRandom : Random() {
    abstract val impl: java.util.Random

    override fun nextBits(bitCount: Int): Int = takeUpperBits(impl.nextInt(), bitCount)

    override fun nextBoolean(): Boolean = impl.nextBoolean()

    override fun nextBytes(array: ByteArray): ByteArray {
        impl.nextBytes(array)
        return array
    }

    override fun nextDouble(): Double = impl.nextDouble()

    override fun nextFloat(): Float = impl.nextFloat()

    override fun nextInt(): Int = impl.nextInt()

    override fun nextLong(): Long = impl.nextLong()

    /**
     * The bound must be positive, since java.util.Random rejects zero or negative bounds.
     */
    override fun nextInt(until: Int): Int = impl.nextInt(until)
}
