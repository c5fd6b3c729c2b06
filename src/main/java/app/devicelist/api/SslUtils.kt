/*
 * Builds TLS socket factories and trust managers that rely on the platform's default trust store.
 * platformTrustManagers sets up a TrustManagerFactory for the default algorithm with no KeyStore.
 * Both public accessors and createSocketFactory draw from it, so each call creates a fresh
 * factory.
 */
package app.devicelist.api

import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * 证书校验
 */
object SslUtils {
    /**
     * 使用系统默认证书校验的 SocketFactory
     */
    @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
    fun createSocketFactory(): SSLSocketFactory {
        val sslCtx = SSLContext.getInstance("SSL")
        // No key managers are passed, so the context offers no client certificate, and server
        // certificates are checked by the platform's default trust managers.
        sslCtx.init(null, trustAllManagers(), SecureRandom())
        return sslCtx.socketFactory
    }

    /** 系统默认的 TrustManager */
    fun trustAllManagers(): Array<TrustManager> = platformTrustManagers()

    /** 返回系统默认的 X509TrustManager */
    fun noOpTrustManager(): X509TrustManager =
        platformTrustManagers().filterIsInstance<X509TrustManager>().first()

    private fun platformTrustManagers(): Array<TrustManager> {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers
    }
}
