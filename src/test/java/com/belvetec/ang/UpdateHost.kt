package com.belvetec.ang

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.content.pm.SigningDetails
import android.content.pm.parsing.result.ParseInput
import android.content.pm.parsing.result.ParseResult
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import java.io.File
import java.security.KeyStore
import java.time.Duration
import java.util.jar.JarFile
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowJobService
import org.robolectric.shadows.ShadowPackageInstaller
import org.robolectric.shadows.ShadowSigningInfo
import updates.UpdateServer

/**
 * The host's part of the update jobs in tests and runs: the keys (tls.p12: the update server's TLS key for
 * updates.example, which the JVM trusts through the trust store pom.xml names; signing.p12: the app's release key
 * "app" and a stranger's "other"), update APKs built with aapt and signed with jarsigner, the stand-in server (stubs/updates) serving
 * a release, the signer the system knows for the installed app, and JobScheduler running the app's jobs.
 */
object UpdateHost {
    private val dir = File("target/updates")
    private val tls = File(dir, "tls.p12")
    private val signing = File(dir, "signing.p12")
    private const val PASSWORD = "updates"

    /** Serves [files] (path to content) under the server's root, built anew; a release's APK comes from [apk]. */
    fun serve(files: Map<String, ByteArray>, bytesPerSecond: Long = 0): UpdateServer {
        val root = File(dir, "site").apply { deleteRecursively() }
        files.forEach { (path, bytes) -> File(root, path).apply { parentFile.mkdirs() }.writeBytes(bytes) }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).apply {
            getInternalMutablePackageInfo(app.packageName).signingInfo = signingInfo(arrayOf(Signature(cert("app"))))
            setCanRequestPackageInstalls(true)
        }
        return UpdateServer(root, tls, PASSWORD, bytesPerSecond = bytesPerSecond)
    }

    /** A release manifest for [apk] as the server publishes it at releases/<name>, with its build "legacy". */
    fun release(versionCode: Long, apk: ByteArray, notes: String = "", sha256: String? = null): Map<String, ByteArray> {
        val digest = sha256 ?: java.security.MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
        val json = """{"versionCode":$versionCode,"versionName":"0.4.${versionCode - 40}","date":"2026-07-20",
            "notes":{"en":[$notes]},"history":[{"versionName":"0.4.1","versionCode":41,"date":"2026-06-01","notes":{"en":["First release"]}}],
            "builds":{"legacy":{"url":"https://updates.example/releases/shrimpng-$versionCode.apk","size":${apk.size},"sha256":"$digest","minSdk":26}}}"""
        return mapOf("releases/update.json" to json.toByteArray(), "releases/shrimpng-$versionCode.apk" to apk)
    }

    /** An APK of the app at [versionCode] with 1 MiB of assets, signed with [key]. */
    fun apk(versionCode: Long, key: String = "app"): ByteArray {
        val work = File(dir, "apk-$versionCode-$key").apply { deleteRecursively(); mkdirs() }
        File(work, "AndroidManifest.xml").writeText(
            """<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="fish.shrimp.ng" """ +
                """android:versionCode="$versionCode" android:versionName="0.4.${versionCode - 40}" />""",
        )
        File(work, "assets").mkdirs()
        File(work, "assets/payload.bin").writeBytes(java.util.Random(versionCode).let { r -> ByteArray(1 shl 20).also(r::nextBytes) })
        val apk = File(work, "app.apk")
        run("aapt", "package", "-f", "-M", "$work/AndroidManifest.xml", "-A", "$work/assets",
            "-I", "target/framework/android-api34.apk", "-F", apk.path)
        run(tool("jarsigner"), "-keystore", signing.path, "-storepass", PASSWORD, "-storetype", "PKCS12", apk.path, key)
        return apk.readBytes()
    }

    /** The system's JobScheduler: runs each job the app gave it through its JobService, and waits for it to finish. */
    fun runJobs(context: Context) {
        for (job in context.getSystemService(JobScheduler::class.java).allPendingJobs) {
            @Suppress("UNCHECKED_CAST")
            val service = Robolectric.buildService(Class.forName(job.service.className) as Class<JobService>).create().get()
            val params = JobParameters(null, null, job.id, job.extras, job.transientExtras, null, 0, false, false, false, null, null, null)
            if (!service.onStartJob(params)) continue
            val until = System.currentTimeMillis() + 30_000
            while (!Shadow.extract<ShadowJobService>(service).isJobFinished && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
        }
    }

    fun keys() = synchronized(this) {
        if (signing.exists()) return
        dir.mkdirs()
        fun keytool(store: File, vararg args: String) =
            run(tool("keytool"), *args, "-keyalg", "EC", "-validity", "3650", "-keystore", store.path, "-storepass", PASSWORD, "-storetype", "PKCS12")
        keytool(tls, "-genkeypair", "-alias", "server", "-dname", "CN=updates.example", "-ext", "SAN=dns:updates.example")
        run(tool("keytool"), "-exportcert", "-alias", "server", "-file", "$dir/server.crt", "-keystore", tls.path, "-storepass", PASSWORD)
        run(tool("keytool"), "-importcert", "-noprompt", "-alias", "trusted", "-file", "$dir/server.crt", "-keystore", tls.path, "-storepass", PASSWORD)
        keytool(signing, "-genkeypair", "-alias", "app", "-dname", "CN=ShrimpNG")
        keytool(signing, "-genkeypair", "-alias", "other", "-dname", "CN=Other")
    }

    private fun cert(alias: String): ByteArray =
        KeyStore.getInstance("PKCS12").apply { signing.inputStream().use { load(it, PASSWORD.toCharArray()) } }.getCertificate(alias).encoded

    private fun tool(name: String) = File(System.getProperty("java.home"), "bin/$name").path

    private fun run(vararg command: String) {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { "${command.first()} failed: $output" }
    }

    private fun signingInfo(signatures: Array<Signature>): SigningInfo = Shadow.newInstanceOf(SigningInfo::class.java).also {
        Shadow.extract<ShadowSigningInfo>(it).apply { setSignatures(signatures); setPastSigningCertificates(signatures) }
    }
}

/**
 * The host's part of reading an APK's signer: Robolectric checks no JAR signature, so the archive's v1 signer is
 * read with the JDK's JarFile, which checks it, when the package manager parses the archive.
 */
@Implements(className = "android.util.apk.ApkSignatureVerifier", isInAndroidSdk = false)
class ShadowApkSignatureVerifier {
    companion object {
        @JvmStatic
        @Implementation
        fun verify(input: ParseInput, apkPath: String, minSignatureSchemeVersion: Int): ParseResult<SigningDetails> {
            val signers = JarFile(apkPath, true).use { jar ->
                val entry = jar.getJarEntry("AndroidManifest.xml")
                jar.getInputStream(entry).use { it.readBytes() }
                entry.certificates.orEmpty().map { Signature(it.encoded) }
            }
            if (signers.isEmpty()) return input.error(PackageManager.INSTALL_PARSE_FAILED_NO_CERTIFICATES, "no signer")
            return input.success(SigningDetails(signers.toTypedArray(), SigningDetails.SignatureSchemeVersion.JAR))
        }
    }
}

/** SigningInfo as the system makes it from a package's signing details (Robolectric's shadow keeps its own signers). */
@Implements(SigningInfo::class)
class ShadowSigningDetailsInfo : ShadowSigningInfo() {
    @Implementation
    protected fun __constructor__(details: SigningDetails) {
        setSignatures(details.signatures)
        setPastSigningCertificates(details.signatures)
    }
}

/**
 * The system installer's part of a committed session (Robolectric's answers it with no status): it asks the user to
 * confirm, STATUS_PENDING_USER_ACTION with its confirmation intent, and [report]s later outcomes to the session's
 * status receiver.
 */
@Implements(PackageInstaller.Session::class)
class ShadowInstallerSession : ShadowPackageInstaller.ShadowSession() {
    @Implementation
    override fun commit(statusReceiver: IntentSender) {
        Companion.statusReceiver = statusReceiver
        report(PackageInstaller.STATUS_PENDING_USER_ACTION, Intent().putExtra(Intent.EXTRA_INTENT, Intent(CONFIRM)))
    }

    companion object {
        const val CONFIRM = "android.content.pm.action.CONFIRM_INSTALL"
        private var statusReceiver: IntentSender? = null

        fun report(status: Int, extras: Intent = Intent()) =
            statusReceiver!!.sendIntent(RuntimeEnvironment.getApplication(), 0, extras.putExtra(PackageInstaller.EXTRA_STATUS, status), null, null)
    }
}
