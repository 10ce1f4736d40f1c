package com.belvetec.ang

import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate
import java.util.Collections
import java.util.Date
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * The host's part of Android's "AndroidCAStore" KeyStore, which this JVM lacks: the JDK's trusted roots (cacerts),
 * read-only, under "system:" aliases as Android names its system CAs. Robolectric runs it (META-INF/services) before
 * every test and run sets up the app.
 */
class AndroidCAStoreHost : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // The JVM's trust store (pom.xml) holds the update server's key and is read once, at the first TLS client.
        UpdateHost.keys()
        if (Security.getProvider(NAME) != null) return
        Security.addProvider(object : Provider(NAME, "1", "the JDK's cacerts as AndroidCAStore") {
            init {
                put("KeyStore.AndroidCAStore", Store::class.java.name)
            }
        })
    }

    class Store : KeyStoreSpi() {
        private var roots = emptyMap<String, Certificate>()

        override fun engineLoad(stream: InputStream?, password: CharArray?) {
            val jdk = KeyStore.getInstance(KeyStore.getDefaultType())
            File(System.getProperty("java.home"), "lib/security/cacerts").inputStream().use { jdk.load(it, null) }
            roots = Collections.list(jdk.aliases()).associate { "system:$it" to jdk.getCertificate(it) }
        }

        override fun engineAliases() = Collections.enumeration(roots.keys)
        override fun engineGetCertificate(alias: String) = roots[alias]
        override fun engineContainsAlias(alias: String) = alias in roots
        override fun engineSize() = roots.size
        override fun engineIsCertificateEntry(alias: String) = alias in roots
        override fun engineIsKeyEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate) = roots.entries.firstOrNull { it.value == cert }?.key
        override fun engineGetKey(alias: String, password: CharArray?): Key? = null
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) = readOnly()
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = readOnly()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = readOnly()
        override fun engineDeleteEntry(alias: String) = readOnly()
        override fun engineStore(stream: OutputStream?, password: CharArray?) = readOnly()

        private fun readOnly(): Nothing = throw UnsupportedOperationException("the system roots are read-only")
    }

    private companion object {
        const val NAME = "AndroidCAStoreHost"
    }
}
