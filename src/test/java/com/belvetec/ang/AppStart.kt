package com.belvetec.ang

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvetec.ang.core.CoreEngine
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.root.RootFirewall
import com.belvetec.ang.service.CoreRootService
import com.belvetec.ang.util.JsonUtil
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowVpnService

/**
 * Starts the app under Robolectric the way the launcher does (README: "Start the app"), or the component
 * named by -Dstart=<class>: an activity is shown, a service is started. Prints the texts on screen and
 * saves target/<name>.png. -Dstart=toggle connects and disconnects as the app's toggles do. Before it,
 * -Dsettings=key=value;... writes settings, -Dserver=<a server's JSON> stores a server (-Dconfig=<JSON> is a CUSTOM
 * one's config) and selects it, and -Dapps=<package>,... installs apps (uids 10100, 10101, ...).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        System.getProperty("settings").orEmpty().split(';').filter { '=' in it }.forEach {
            MmkvManager.encodeSettings(it.substringBefore('=').trim(), it.substringAfter('='))
        }
        System.getProperty("server")?.takeIf { it.isNotBlank() }?.let {
            storeServer("run", JsonUtil.fromJsonSafe(it, ProfileItem::class.java)!!, System.getProperty("config"))
            MmkvManager.setSelectServer("run")
        }
        System.getProperty("apps").orEmpty().split(',').filter { it.isNotBlank() }.forEachIndexed { i, name ->
            installApp(name.trim(), 10100 + i)
        }
        if (System.getProperty("start") == "toggle") return toggle(context)
        val name = System.getProperty("start").takeUnless { it.isNullOrBlank() }
            ?: context.packageManager.resolveActivity(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName), 0,
            )!!.activityInfo.name
        val type = Class.forName(name)
        val intent = Intent(context, type)
        when {
            Activity::class.java.isAssignableFrom(type) -> {
                @Suppress("UNCHECKED_CAST")
                val activity = Robolectric.buildActivity(type as Class<Activity>, intent).setup().get()
                shadowOf(Looper.getMainLooper()).idle()
                show(activity.window.decorView, type.simpleName)
            }
            Service::class.java.isAssignableFrom(type) -> {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(type as Class<Service>, intent).create().startCommand(0, 1)
                shadowOf(Looper.getMainLooper()).idle()
                println("started service $name")
            }
            else -> error("not an activity or service: $name")
        }
    }

    /** Connects through CoreServiceManager, runs the services the app asks the host for, and disconnects. */
    private fun toggle(context: Application) {
        // The user granted the VPN consent.
        ShadowVpnService.setPrepareResult(null)
        File("target/su.log").delete()
        println("toggle: started ${CoreServiceManager.startVServiceFromToggle(context)}")
        val services = generateSequence { shadowOf(context).nextStartedService }.map {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(it.component!!.className) as Class<Service>
            Robolectric.buildService(type, it).create().startCommand(0, 1).get()
        }.toList()
        services.filterIsInstance<CoreRootService>().forEach(::awaitRootSetup)
        shadowOf(Looper.getMainLooper()).idle()
        for (service in services) {
            val notification = shadowOf(service).lastForegroundNotification ?: continue
            println("notification: ${shadowOf(notification).contentTitle} - ${shadowOf(notification).contentText}")
        }
        println("running: ${CoreServiceManager.isRunning}, engine: ${CoreServiceManager.activeEngine()}")
        println("session: ${CoreServiceManager.widgetSession}")
        if (CoreServiceManager.activeEngine() == CoreEngine.Kind.RYNET) rynet(context, services)
        ShadowVpnBuilder.last?.let { println("VPN routes: ${it.routes().joinToString { r -> r.destination.toString() }}") }
        println("Xray config: ${CoreServiceManager.xray.config}")
        RootFirewall.currentPlan()?.let { println("firewall plan: $it") }
        val handed = suLog().also { if (it.isNotEmpty()) println("su was handed:\n$it") }
        CoreServiceManager.stopVService(context)
        println("stopped: running ${CoreServiceManager.isRunning}, session ${CoreServiceManager.widgetSession}")
        suLog().removePrefix(handed).takeIf { it.isNotEmpty() }?.let { println("su was handed at the stop:\n$it") }
    }

    /** On ryNet: a delay test, an app's packet into the VPN, the notification's traffic 3 s later, and a new network. */
    private fun rynet(context: Application, services: List<Service>) {
        println("delay test: ${runCatching { "${CoreServiceManager.measureDelay()} ms" }.getOrElse { "failed, ${it.message}" }}")
        ShadowVpnBuilder.tun?.appendBytes(ByteArray(1500))
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        services.forEach { println("notification 3 s later: ${shadowOf(shadowOf(it).lastForegroundNotification).contentText}") }
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        for (id in listOf(100, 101)) connectivity.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(id)) }
    }

    private fun show(root: View, name: String) {
        texts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun texts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }
}
