package com.belvetec.ang

import android.app.Service
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.service.CoreRootService
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

/** Stores [profile] (with a CUSTOM server's [raw] config) as the app's stores hold a server, in its subscription's list. */
fun storeServer(guid: String, profile: ProfileItem, raw: String? = null) {
    MmkvManager.encodeServerConfig(guid, profile, raw)
    MmkvManager.encodeServerList(profile.subscriptionId, MmkvManager.decodeServerList(profile.subscriptionId) + guid)
}

/** Connects as a toggle does, the user having granted the VPN consent; the host runs the service the app asked for. */
fun connect(): Service {
    ShadowVpnService.setPrepareResult(null)
    val app = RuntimeEnvironment.getApplication()
    assertTrue(CoreServiceManager.startVServiceFromToggle(app))
    val intent = shadowOf(app).nextStartedService
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Service>
    return Robolectric.buildService(type, intent).create().startCommand(0, 1).get()
}

/** A geo .dat file's bytes: one length-delimited entry per code, each starting with the code string. */
fun geoDat(vararg codes: String): ByteArray = codes.flatMap { code ->
    val body = byteArrayOf(0x0A, code.length.toByte()) + code.toByteArray() + byteArrayOf(0x12, 1, 0x41)
    listOf<Byte>(0x0A, body.size.toByte()) + body.toList()
}.toByteArray()

/** Installs an app [name] that the system gave [uid]. */
fun installApp(name: String, uid: Int) = shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(
    PackageInfo().apply {
        packageName = name
        applicationInfo = ApplicationInfo().apply { packageName = name; this.uid = uid }
    },
)

/** What the su stand-in (stubs/bin/su) was handed so far. */
fun suLog(): String = java.io.File("target/su.log").takeIf { it.exists() }?.readText().orEmpty()

/** Waits for the root service's rule setup (its job on Dispatchers.IO), then runs what it posted to the main thread. */
fun awaitRootSetup(service: CoreRootService) {
    val job = CoreRootService::class.java.getDeclaredField("setupJob").apply { isAccessible = true }.get(service)
    runBlocking { (job as Job?)?.join() }
    shadowOf(Looper.getMainLooper()).idle()
}
