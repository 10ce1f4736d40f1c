package com.belvetec.ang

import android.app.Activity
import android.app.Application
import android.app.Service
import android.appwidget.AppWidgetProvider
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.util.JsonUtil
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowVpnService

/**
 * Starts the app under Robolectric the way the launcher does (README: "Start the app"), or the component
 * named by -Dstart=<class>: an activity is shown, a service is started, a widget provider's widget is placed
 * (-Dsize=<width>x<height> in dp, as the launcher reports it) and drawn. Prints the texts on screen and
 * saves target/<name>.png. -Dstart=toggle connects and disconnects as the app's toggles do. Before it,
 * -Dsettings=key=value;... writes settings and -Dserver=<a server's JSON> stores a server and selects it.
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
            storeServer("run", JsonUtil.fromJsonSafe(it, ProfileItem::class.java)!!)
            MmkvManager.setSelectServer("run")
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
            AppWidgetProvider::class.java.isAssignableFrom(type) -> {
                val (width, height) = System.getProperty("size", "0x0").split('x').map(String::toInt)
                @Suppress("UNCHECKED_CAST")
                val id = TestLauncher.add(type as Class<AppWidgetProvider>, width, height)
                // A list shows the rows the launcher takes from its RemoteViewsService.
                lists(TestLauncher.view(id)).forEach { TestLauncher.bindRows(id, it.id) }
                show(TestLauncher.view(id, width.takeIf { it > 0 } ?: 320, height.takeIf { it > 0 } ?: 200), type.simpleName)
            }
            else -> error("not an activity, service or widget provider: $name")
        }
    }

    /** Connects through CoreServiceManager, runs the services the app asks the host for, and disconnects. */
    private fun toggle(context: Application) {
        // The user granted the VPN consent.
        ShadowVpnService.setPrepareResult(null)
        println("toggle: started ${CoreServiceManager.startVServiceFromToggle(context)}")
        val services = generateSequence { shadowOf(context).nextStartedService }.map {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(it.component!!.className) as Class<Service>
            Robolectric.buildService(type, it).create().startCommand(0, 1).get()
        }.toList()
        shadowOf(Looper.getMainLooper()).idle()
        for (service in services) {
            val notification = shadowOf(service).lastForegroundNotification ?: continue
            println("notification: ${shadowOf(notification).contentTitle} - ${shadowOf(notification).contentText}")
        }
        println("running: ${CoreServiceManager.isRunning}, engine: ${CoreServiceManager.activeEngine()}")
        println("session: ${CoreServiceManager.widgetSession}")
        ShadowVpnBuilder.last?.let { println("VPN routes: ${it.routes().joinToString { r -> r.destination.toString() }}") }
        println("Xray config: ${CoreServiceManager.xray.config}")
        CoreServiceManager.stopVService(context)
        println("stopped: running ${CoreServiceManager.isRunning}, session ${CoreServiceManager.widgetSession}")
    }

    private fun show(root: View, name: String) {
        texts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun lists(view: View): List<ListView> = when (view) {
        is ListView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }
}
