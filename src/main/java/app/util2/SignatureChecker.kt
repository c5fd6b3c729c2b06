package app.util2

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import java.security.MessageDigest

/**
 * Checks that the app is signed with the expected certificate: the SHA-1 fingerprint of each signing
 * certificate, as "AA:BB:..", is compared with [sha1]. No signature, or none that matches, is invalid.
 */
class SignatureChecker(private val context: Context, private val sha1: String) {

    fun isValid(): Boolean {
        return runCatching { signatures().any { fingerprint(it).equals(sha1, ignoreCase = true) } }
            .onFailure { Logger.warn("signature check failed", "SignatureChecker", it) }
            .getOrDefault(false)
    }

    @Suppress("DEPRECATION")
    private fun signatures(): List<Signature> {
        val packageManager = context.packageManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val info = packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            info.signingInfo?.apkContentsSigners?.toList().orEmpty()
        } else {
            packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures?.toList().orEmpty()
        }
    }

    private fun fingerprint(signature: Signature): String {
        val digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray())
        return digest.joinToString(":") { "%02X".format(it) }
    }
}
