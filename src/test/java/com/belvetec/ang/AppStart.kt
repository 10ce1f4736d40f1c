package com.belvetec.ang

import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.app.Application
import android.app.Service
import android.appwidget.AppWidgetProvider
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.descendants
import androidx.recyclerview.widget.RecyclerView
import com.belvetec.ang.core.CoreEngine
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.core.RynetCore
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SettingsManager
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import updates.UpdateServer

/**
 * Starts the app under Robolectric the way the launcher does (README: "Start the app"), or the component
 * named by -Dstart=<class>: an activity is shown, a service is started, a widget provider's widget is placed
 * (-Dsize=<width>x<height> in dp, as the launcher reports it) and drawn. Prints the texts on screen and
 * saves target/<name>.png. -Dstart=toggle connects and disconnects as the app's toggles do. Before it,
 * -Dsettings=key=value;... writes settings, -Dserver=<a server's JSON> stores a server (-Dconfig=<JSON> is a CUSTOM
 * one's config) and selects it, and -Dapps=<package>,... installs apps (uids 10100, 10101, ...). -Dsteps=... then
 * works the activity as a user does (see [steps]).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private var updates: UpdateServer? = null

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // A phone's height (Robolectric's default screen is 470dp high), so that lists show a few rows.
        RuntimeEnvironment.setQualifiers("+h800dp")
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
        val launcher = context.packageManager.resolveActivity(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName), 0,
        )!!.activityInfo.let { it.targetActivity ?: it.name }
        if (System.getProperty("start") == "toggle") {
            return toggle(context)
        }
        val name = System.getProperty("start").takeUnless { it.isNullOrBlank() } ?: launcher
        val type = Class.forName(name)
        val intent = Intent(context, type)
        when {
            Activity::class.java.isAssignableFrom(type) -> {
                @Suppress("UNCHECKED_CAST")
                val activity = Robolectric.buildActivity(type as Class<Activity>, intent).setup().get()
                shadowOf(Looper.getMainLooper()).idle()
                steps(activity, System.getProperty("steps").orEmpty())
                show(windows().last(), type.simpleName)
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
        File("target/su.log").delete()
        println("toggle: started ${CoreServiceManager.startVServiceFromToggle(context)}")
        val services = startedServices(context)
        shadowOf(Looper.getMainLooper()).idle()
        for (service in services) {
            val notification = shadowOf(service).lastForegroundNotification ?: continue
            println("notification: ${shadowOf(notification).contentTitle} - ${shadowOf(notification).contentText}")
        }
        println("services: ${services.joinToString { it.javaClass.simpleName }}")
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

    /**
     * Steps separated by ';': tap:<view> and hold:<view> (a view by its text, description or id name; "a/b" is b in
     * the list row that shows a; a disabled one takes no tap), type:<text> into the top window's text field,
     * wait:<seconds>, shot:<name> (texts and PNG of the top window), serve:<versionCode>[:<note>] (the update
     * server's stand-in publishes that release, 0 none, at 256 KiB/s) and jobs (the system runs the app's
     * background jobs). After each step time runs on a little while the host starts
     * the services the app asks for and the user grants the VPN consent; new toasts, clipboard texts and
     * notifications, and the activities the app opens, are printed.
     */
    private fun steps(activity: Activity, steps: String) {
        var seen = listOf<Any?>(ShadowToast.shownToastCount(), null, "")
        val services = mutableListOf<Service>()
        for (step in steps.split(';').filter { it.isNotBlank() }) {
            println("> $step")
            val arg = step.substringAfter(':')
            when (step.substringBefore(':').trim()) {
                "tap" -> find(arg).takeIf { it.isEnabled }.let { view ->
                    if (view == null) return@let println("disabled")
                    // A dialog's list takes the taps on its rows.
                    val list = view.parent as? AdapterView<*>
                    list?.performItemClick(view, list.getPositionForView(view), 0) ?: view.performClick()
                }
                "hold" -> find(arg).performLongClick()
                "type" -> views(windows().last()).filterIsInstance<EditText>().first().setText(arg)
                "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(arg.toLong()))
                "shot" -> show(windows().last(), arg)
                "serve" -> {
                    updates?.close()
                    val version = arg.substringBefore(':').toLong()
                    val note = arg.substringAfter(':', "").takeIf { it.isNotEmpty() }?.let { "\"$it\"" }.orEmpty()
                    val release = if (version > 0) UpdateHost.release(version, UpdateHost.apk(version), note) else emptyMap()
                    updates = UpdateHost.serve(release, bytesPerSecond = 256L * 1024)
                }
                "jobs" -> UpdateHost.runJobs(activity)
            }
            repeat(20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                services += startedServices(activity.application)
                shadowOf(activity).nextStartedActivityForResult?.takeIf { it.intent.filterEquals(VpnService.prepare(activity)) }?.let {
                    println("VPN consent: granted")
                    ShadowVpnService.setPrepareResult(null)
                    shadowOf(activity).receiveResult(it.intent, Activity.RESULT_OK, null)
                }
                Thread.sleep(50)
            }
            generateSequence { shadowOf(activity.application).nextStartedActivity }.mapNotNull { it.action ?: it.component?.className }
                .forEach { println("opens: $it") }
            // A service that stopped itself is gone, with its notification.
            val notifications = services.filter { !shadowOf(it).isStoppedBySelf }.mapNotNull { shadowOf(it).lastForegroundNotification } +
                shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications
                    .filter { it.flags and Notification.FLAG_FOREGROUND_SERVICE == 0 }
            val now = listOf(
                ShadowToast.shownToastCount(),
                activity.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text,
                notifications.joinToString { "${shadowOf(it).contentTitle} - ${shadowOf(it).contentText}" },
            )
            if (now[0] != seen.getOrNull(0)) println("toast: ${ShadowToast.getTextOfLatestToast()}")
            if (now[1] != seen.getOrNull(1)) println("clipboard: ${now[1]}")
            if (now[2] != seen.getOrNull(2)) println("notification: ${now[2]}")
            seen = now
        }
    }

    /** Runs the services the app asked the host to start; the system lists them as running in the app's process. */
    private fun startedServices(app: Application): List<Service> {
        val services = generateSequence { shadowOf(app).nextStartedService }.map {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(it.component!!.className) as Class<Service>
            Robolectric.buildService(type, it).create().startCommand(0, 1).get()
        }.toList()
        services.filterIsInstance<CoreRootService>().forEach(::awaitRootSetup)
        if (services.isNotEmpty()) {
            shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(
                services.map {
                    ActivityManager.RunningServiceInfo().apply {
                        service = ComponentName(app, it.javaClass)
                        pid = Process.myPid()
                        started = true
                    }
                },
            )
        }
        return services
    }

    /** The shown windows, the top one last. */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        val type = Class.forName("android.view.WindowManagerGlobal")
        val global = type.getMethod("getInstance").invoke(null)
        return (type.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).filter { it.isShown }
    }

    private fun views(root: View): Sequence<View> = sequence {
        if (!root.isShown) return@sequence
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    private fun named(view: View, name: String) =
        (view as? TextView)?.text?.toString() == name || view.contentDescription?.toString() == name ||
            (view.id ushr 24) in 1..0x7f && runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() == name

    /** The control a user means by [path] (see [steps]): the first one shown by its name or a label on it. */
    private fun find(path: String): View {
        var scopes = windows().reversed()
        if ('/' in path) {
            scopes = scopes.flatMap { root -> views(root).filter { named(it, path.substringBefore('/')) }.toList() }
                .mapNotNull { label -> generateSequence(label) { it.parent as? View }.firstOrNull { it.parent is RecyclerView } }
        }
        return scopes.asSequence().flatMap { views(it) }.filter { named(it, path.substringAfter('/')) }
            .mapNotNull { label ->
                generateSequence(label) { it.parent as? View }.firstOrNull { it.isClickable || it.isLongClickable || it.parent is AdapterView<*> }
            }
            .firstOrNull() ?: error("nothing on screen shows '$path'")
    }

    /** On ryNet: a delay test, an app's packet into the VPN, the notification's traffic 3 s later, and a new network. */
    private fun rynet(context: Application, services: List<Service>) {
        println("delay test: ${runCatching { "${RynetCore.measureDelay(SettingsManager.getDelayTestUrl())} ms" }.getOrElse { "failed, ${it.message}" }}")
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
        // Nothing draws the windows here. Each draw gets the time as the system's frames do, so what animates in
        // starts on the first draw and is done by the second, a second later. A widget's view is in no window.
        val info = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(root)
        val time = info?.javaClass?.getDeclaredField("mDrawingTime")?.apply { isAccessible = true }
        repeat(2) {
            time?.setLong(info, SystemClock.uptimeMillis())
            bitmap.eraseColor(0)
            root.draw(Canvas(bitmap))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun lists(view: View): List<ListView> = (view as? ViewGroup)?.descendants.orEmpty().filterIsInstance<ListView>().toList()

    private fun texts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is CompoundButton) println("[${if (view.isChecked) "on" else "off"}${if (view.isEnabled) "" else ", disabled"}]")
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }
}
