package app.router

import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Makes a Wi-Fi password from a seed (the guest networks' from "router-<last 4 of the serial>") and 16
 * random bytes, so the seed alone does not give it: 12 letters and digits from their SHA-256.
 */
object PasswordGenerator {
    private const val CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789"

    fun generate(seed: String): String =
        MessageDigest.getInstance("SHA-256").digest(seed.toByteArray() + ByteArray(16).also { SecureRandom().nextBytes(it) }).take(12)
            .joinToString("") { CHARS[(it.toInt() and 0xff) % CHARS.length].toString() }
}
