package app.util2

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 接口数据加解密：AES/CBC/PKCS5Padding，固定的应用密钥与向量，密文以 Base64 (无换行) 传输。
 * The cloud API decrypts each request's data with the same key.
 */
class CryptoManager private constructor() {

    private val keySpec = SecretKeySpec("SmartHomeApiKey1".toByteArray(), "AES")
    private val ivSpec = IvParameterSpec("SmartHomeApiIv01".toByteArray())

    fun encrypt(content: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(content.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)

    /** Throws when the text is not Base64 or not a ciphertext of this key. */
    fun decrypt(content: String): String =
        String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(content, Base64.NO_WRAP)), Charsets.UTF_8)

    // A Cipher is not thread-safe, so each call takes its own.
    private fun cipher(mode: Int): Cipher =
        Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(mode, keySpec, ivSpec) }

    companion object {
        private val shared by lazy { CryptoManager() }

        @JvmStatic
        fun getInstance(): CryptoManager = shared
    }
}
