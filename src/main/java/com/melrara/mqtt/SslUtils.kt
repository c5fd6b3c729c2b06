package com.melrara.mqtt

import android.util.Base64
import java.io.InputStream
import java.security.KeyFactory
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.CertificateFactory
import java.security.spec.PKCS8EncodedKeySpec
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

/**
 * Socket factory for MQTT over TLS with a client certificate: trusts the CA in [caIs] and presents
 * the PEM certificate [crtIs] with its PEM private key [keyIs] (PKCS#8 "PRIVATE KEY" or PKCS#1
 * "RSA PRIVATE KEY"). [password] protects the key inside the in-memory key store.
 */
object SslUtils {
    fun getSocketFactory(caIs: InputStream, crtIs: InputStream, keyIs: InputStream, password: String): SSLSocketFactory {
        val factory = CertificateFactory.getInstance("X.509")
        val trustStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
        caIs.use { factory.generateCertificates(it) }.forEachIndexed { i, ca -> trustStore.setCertificateEntry("ca$i", ca) }
        val chain = crtIs.use { factory.generateCertificates(it) }.toTypedArray()
        val key = keyIs.use { privateKey(String(it.readBytes(), Charsets.US_ASCII)) }
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
        keyStore.setKeyEntry("client", key, password.toCharArray(), chain)
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trustStore) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, password.toCharArray()) }
        return SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, tmf.trustManagers, null) }.socketFactory
    }

    private fun privateKey(pem: String): PrivateKey {
        val type = Regex("-----BEGIN ([A-Z ]+)-----").find(pem)?.groupValues?.get(1)
            ?: throw IllegalArgumentException("no PEM key")
        val der = Base64.decode(pem.substringAfter("-----BEGIN $type-----").substringBefore("-----END $type-----"), Base64.DEFAULT)
        return when (type) {
            "PRIVATE KEY" -> runCatching { KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(der)) }
                .getOrElse { KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(der)) }
            // Android's and the JDK's key factories take PKCS#8 only: wrap the PKCS#1 key in a PrivateKeyInfo
            "RSA PRIVATE KEY" -> KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(pkcs1ToPkcs8(der)))
            else -> throw IllegalArgumentException("unsupported key: $type")
        }
    }

    /** PrivateKeyInfo ::= SEQUENCE { INTEGER 0, SEQUENCE { OID rsaEncryption, NULL }, OCTET STRING pkcs1 } */
    private fun pkcs1ToPkcs8(pkcs1: ByteArray): ByteArray {
        val algorithm = byteArrayOf(0x30, 0x0d, 0x06, 0x09, 0x2a, 0x86.toByte(), 0x48, 0x86.toByte(), 0xf7.toByte(), 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00)
        val body = byteArrayOf(0x02, 0x01, 0x00) + algorithm + byteArrayOf(0x04) + derLength(pkcs1.size) + pkcs1
        return byteArrayOf(0x30) + derLength(body.size) + body
    }

    private fun derLength(n: Int): ByteArray = when {
        n < 0x80 -> byteArrayOf(n.toByte())
        n < 0x100 -> byteArrayOf(0x81.toByte(), n.toByte())
        n < 0x10000 -> byteArrayOf(0x82.toByte(), (n shr 8).toByte(), n.toByte())
        else -> byteArrayOf(0x83.toByte(), (n shr 16).toByte(), (n shr 8).toByte(), n.toByte())
    }
}
