package com.belvetec.ang

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.root.RootFirewall
import com.belvetec.ang.service.CoreRootService
import com.belvetec.ang.util.JsonUtil
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

/**
 * Starts the app under Robolectric the way the launcher does (README: "Start the app"), or the component
 * named by -Dstart=<class>: an activity is shown, a service is started. Prints the texts on screen and
 * saves target/<name>.png. -Dstart=toggle connects and disconnects as the app's toggles do. Before it,
 * -Dsettings=key=value;... writes settings, -Dserver=<a server's JSON> stores a server and selects it, and
 * -Dapps=<package>,... installs apps (uids 10100, 10101, ...). -Dtap=<text>,... taps the views that show those texts
 * (or describe themselves so) in turn, in the activity or the dialog it shows; with -Dstart=toggle the launcher
 * activity is tapped before the connection and shown again while connected.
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
        System.getProperty("apps").orEmpty().split(',').filter { it.isNotBlank() }.forEachIndexed { i, name ->
            installApp(name.trim(), 10100 + i)
        }
        val taps = System.getProperty("tap").orEmpty().split(',').filter { it.isNotBlank() }
        val launcher = context.packageManager.resolveActivity(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName), 0,
        )!!.activityInfo.name
        if (System.getProperty("start") == "toggle") {
            return toggle(context, taps.takeIf { it.isNotEmpty() }?.let { open(launcher, it) })
        }
        val name = System.getProperty("start").takeUnless { it.isNullOrBlank() } ?: launcher
        val type = Class.forName(name)
        val intent = Intent(context, type)
        when {
            Activity::class.java.isAssignableFrom(type) -> open(name, taps)
            Service::class.java.isAssignableFrom(type) -> {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(type as Class<Service>, intent).create().startCommand(0, 1)
                shadowOf(Looper.getMainLooper()).idle()
                println("started service $name")
            }
            else -> error("not an activity or service: $name")
        }
    }

    /** Shows the activity [name] after tapping [taps] in turn. */
    private fun open(name: String, taps: List<String>): ActivityController<Activity> {
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup()
        shadowOf(Looper.getMainLooper()).idle()
        for (text in taps) {
            val view = find(screen(controller.get()), text) ?: error("nothing on screen shows \"$text\"")
            // A dialog's list takes the taps on its rows; elsewhere the view or the row holding it does.
            val list = view.parent as? AdapterView<*>
            if (list != null) {
                list.performItemClick(view, list.getPositionForView(view), 0)
            } else {
                generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
        show(screen(controller.get()), controller.get().javaClass.simpleName)
        return controller
    }

    /** The dialog on top, or else the activity's window. */
    private fun screen(activity: Activity): View =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity.window.decorView

    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        (view as? TextView)?.text?.toString() == text || view.contentDescription?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Connects through CoreServiceManager, runs the services the app asks the host for, shows the [shown] activity
     * again while connected, and disconnects.
     */
    private fun toggle(context: Application, shown: ActivityController<Activity>?) {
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
        println("services: ${services.joinToString { it.javaClass.simpleName }}")
        println("running: ${CoreServiceManager.isRunning}, engine: ${CoreServiceManager.activeEngine()}")
        println("session: ${CoreServiceManager.widgetSession}")
        ShadowVpnBuilder.last?.let { println("VPN routes: ${it.routes().joinToString { r -> r.destination.toString() }}") }
        println("Xray config: ${CoreServiceManager.xray.config}")
        RootFirewall.currentPlan()?.let { println("firewall plan: $it") }
        if (shown != null) {
            // The system lists the started services, in the app's process.
            val running = services.map {
                ActivityManager.RunningServiceInfo().apply {
                    service = ComponentName(context, it.javaClass)
                    pid = Process.myPid()
                    started = true
                }
            }
            shadowOf(context.getSystemService(ActivityManager::class.java)).setServices(running)
            shown.pause().resume()
            shadowOf(Looper.getMainLooper()).idle()
            show(screen(shown.get()), shown.get().javaClass.simpleName + "-connected")
        }
        val handed = suLog().also { if (it.isNotEmpty()) println("su was handed:\n$it") }
        CoreServiceManager.stopVService(context)
        println("stopped: running ${CoreServiceManager.isRunning}, session ${CoreServiceManager.widgetSession}")
        suLog().removePrefix(handed).takeIf { it.isNotEmpty() }?.let { println("su was handed at the stop:\n$it") }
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
