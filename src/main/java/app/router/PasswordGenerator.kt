package app.router

import java.security.MessageDigest

/**
 * Derives a Wi-Fi password from a seed (the guest networks' from "router-<last 4 of the serial>"),
 * so the same router always gets the same one: 12 letters and digits from the seed's SHA-256.
 */
object PasswordGenerator {
    private const val CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789"

    fun generate(seed: String): String =
        MessageDigest.getInstance("SHA-256").digest(seed.toByteArray()).take(12)
            .joinToString("") { CHARS[(it.toInt() and 0xff) % CHARS.length].toString() }
}
