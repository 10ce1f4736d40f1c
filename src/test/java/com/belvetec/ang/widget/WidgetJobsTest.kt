/*
 * Exercises the home screen widgets end to end under Robolectric. TestLauncher adds widgets at
 * given sizes, inflates their views, taps them and runs the activities they start. Each test
 * starts from two servers in two subscription groups, with s1 selected, Xray preferred and VPN
 * consent granted, and any VPN service is stopped afterwards. Taps go through the providers and
 * CoreServiceManager, so the assertions read the redrawn views, the widget session and the stored
 * settings.
 */
package com.belvetec.ang.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.core.view.descendants
import androidx.emoji2.text.AppleEmojiSpan
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.EmojiSpan
import com.belvetec.ang.R
import com.belvetec.ang.TestLauncher
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.dto.entities.SubscriptionItem
import com.belvetec.ang.enums.EConfigType
import com.belvetec.ang.handler.EmojiImages
import com.belvetec.ang.handler.EmojiStyle
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.receiver.OrbitWidgetProvider
import com.belvetec.ang.receiver.PanelWidgetProvider
import com.belvetec.ang.receiver.ServersWidgetProvider
import com.belvetec.ang.receiver.WidgetProvider
import com.belvetec.ang.storeServer
import com.belvetec.ang.ui.DecoyCalculatorActivity
import com.belvetec.ang.ui.MainActivity
import com.belvetec.ang.util.JsonUtil
import com.tencent.mmkv.MMKV
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

/** The widgets' jobs, tapped as on the home screen: the launcher's part is TestLauncher. */
@RunWith(RobolectricTestRunner::class)
class WidgetJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun twoServersInTwoGroups() {
        // Groups are written by guid straight into the multi-process subscriptions store.
        listOf("g1" to "Asia", "g2" to "Europe").forEach { (guid, name) ->
            MMKV.mmkvWithID("subscriptions", MMKV.MULTI_PROCESS_MODE).encode(guid, JsonUtil.toJson(SubscriptionItem(name)))
        }
        // Each name starts with an emoji sequence that the widgets show apart, so only the rest,
        // such as "Tokyo", appears in the name views.
        storeServer("s1", ProfileItem(EConfigType.HYSTERIA2, "g1", "\uD83C\uDDEF\uD83C\uDDF5 Tokyo", "127.0.0.1", "8443", "x"))
        storeServer("s2", ProfileItem(EConfigType.HYSTERIA2, "g2", "\uD83C\uDDE9\uD83C\uDDEA Berlin", "127.0.0.2", "8443", "x"))
        MmkvManager.setSelectServer("s1")
        MmkvManager.encodeSettings("pref_core_engine", "xray")
        // The user granted the VPN consent.
        ShadowVpnService.setPrepareResult(null)
    }

    @After
    fun disconnect() = CoreServiceManager.stopVService(app)

    /**
     * Reads the launcher's latest inflation of the widget, so the result reflects the last update.
     */
    private fun view(widget: Int, id: Int): View = TestLauncher.view(widget).findViewById(id)

    private fun text(widget: Int, id: Int) = (view(widget, id) as TextView).text.toString()

    private fun pin(vararg widgets: Int) {
        // Stores every known profile for each widget id, then redraws the widgets.
        widgets.forEach { WidgetProfiles.save(it, WidgetProfiles.all().map(WidgetProfiles.Entry::ref)) }
        WidgetProvider.refresh(app)
    }

    /**
     * Binds each adapter row to read its title, as the launcher would render it.
     */
    private fun titles(list: ListView) = (0 until list.adapter.count).map {
        list.adapter.getView(it, null, list).findViewById<TextView>(R.id.widget_server_row_title).text.toString()
    }

    @Test
    fun startAndStopFromAWidgetRedrawEveryWidget() {
        // Three widget kinds share one launcher, so a tap on one must redraw all of them.
        val mini = TestLauncher.add(WidgetProvider::class.java)
        val panel = TestLauncher.add(PanelWidgetProvider::class.java, 312, 156)
        val list = TestLauncher.add(ServersWidgetProvider::class.java, 232, 224)
        assertEquals("Not connected", text(panel, R.id.widget_status))

        // The mini widget's power tap starts a widget session on the selected server s1.
        TestLauncher.tap(mini, R.id.widget_power)
        assertEquals("s1", CoreServiceManager.widgetSession?.guid)
        assertEquals("Connected", text(panel, R.id.widget_status))
        assertEquals(View.VISIBLE, view(panel, R.id.widget_timer).visibility)
        assertEquals("Connected", text(list, R.id.widget_servers_status))
        // The switch turns while connected: the motion slot holds the rotating flower.
        assertEquals(1, (view(mini, R.id.widget_power_motion_slot) as ViewGroup).childCount)

        // A tap on another widget ends the same session and hides the panel timer.
        TestLauncher.tap(panel, R.id.widget_power)
        assertNull(CoreServiceManager.widgetSession)
        assertEquals("Not connected", text(list, R.id.widget_servers_status))
        assertEquals(View.GONE, view(panel, R.id.widget_timer).visibility)
    }

    @Test
    fun theConfigureScreenPinsAtMostTwelveProfiles() {
        (3..13).forEach { storeServer("s$it", ProfileItem(EConfigType.HYSTERIA2, "g1", "Server $it", "127.0.0.$it", "8443", "x")) }
        val orbit = TestLauncher.add(OrbitWidgetProvider::class.java, 156, 156)
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetSettingsActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, orbit)
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // run() returns the activities started since the last call. Here the configure screen is
        // the only one.
        val settings = TestLauncher.run().single()
        // The profiles are read off the main thread.
        repeat(200) { if (ShadowDialog.getLatestDialog() == null) Thread.sleep(10).also { shadowOf(Looper.getMainLooper()).idle() } }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = (dialog.window!!.decorView as ViewGroup).descendants.filterIsInstance<ListView>().first()
        (0 until 13).forEach { list.performItemClick(null, it, 0) }
        assertEquals("A widget holds at most 12 profiles", ShadowToast.getTextOfLatestToast())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs what the confirm button started, so the result code and the stored pins are in
        // place.
        TestLauncher.run()

        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertEquals(12, WidgetProfiles.configured(orbit).size)
        // The orbit shows the first three as its pick pins.
        assertEquals(View.VISIBLE, view(orbit, R.id.widget_pick_three).visibility)
    }

    @Test
    fun aPickPinAndTheChooserMoveTheSessionToTheirServer() {
        val orbit = TestLauncher.add(OrbitWidgetProvider::class.java, 156, 156)
        val panel = TestLauncher.add(PanelWidgetProvider::class.java, 312, 156)
        // Both widgets hold all profiles in store order, so pick two is s2.
        pin(orbit, panel)
        // A session has to be running for a pick to move it.
        TestLauncher.tap(orbit, R.id.widget_power)

        TestLauncher.tap(orbit, R.id.widget_pick_two)
        assertEquals("s2", CoreServiceManager.widgetSession?.guid)
        assertEquals("Berlin", text(panel, R.id.widget_name))

        TestLauncher.tap(panel, R.id.widget_choose)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        TestLauncher.run()
        assertEquals("s1", MmkvManager.getSelectServer())
        assertEquals("s1", CoreServiceManager.widgetSession?.guid)
    }

    @Test
    fun aNameTapOpensTheAppAndADoubleTapTheWidgetsProfileList() {
        val panel = TestLauncher.add(PanelWidgetProvider::class.java, 312, 156)
        // Read from ViewConfiguration so that idling past it ends the wait for a second tap.
        val timeout = Duration.ofMillis(android.view.ViewConfiguration.getDoubleTapTimeout().toLong())

        TestLauncher.tap(panel, R.id.widget_panel_name_target)
        // Once the timeout passes, the single tap opens the app through WidgetActionActivity.
        shadowOf(Looper.getMainLooper()).idleFor(timeout)
        assertEquals(listOf(WidgetActionActivity::class.java, MainActivity::class.java), TestLauncher.run().map { it.javaClass })

        TestLauncher.tap(panel, R.id.widget_panel_name_target)
        // A second tap within the timeout opens this widget's settings instead.
        val edit = TestLauncher.tap(panel, R.id.widget_panel_name_target)
        assertEquals(listOf(WidgetActionActivity::class.java, WidgetSettingsActivity::class.java), edit.map { it.javaClass })
        assertEquals(panel, edit.last().intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        // The pair closed the first tap: nothing opens after it.
        shadowOf(Looper.getMainLooper()).idleFor(timeout)
        assertEquals(emptyList<Activity>(), TestLauncher.run())
    }

    @Test
    fun theListWidgetBrowsesGroupsAndPicksAServer() {
        // The list widget opens on the selected server's group.
        val widget = TestLauncher.add(ServersWidgetProvider::class.java, 232, 224)
        assertEquals("Asia", text(widget, R.id.widget_servers_nav_title))
        assertEquals(listOf("Tokyo"), titles(TestLauncher.bindRows(widget, R.id.widget_servers_list)))

        // Tapping the nav title switches the list to groups.
        TestLauncher.tap(widget, R.id.widget_servers_nav_title)
        val groups = TestLauncher.bindRows(widget, R.id.widget_servers_list)
        assertEquals(listOf("Asia", "Europe"), titles(groups))
        // Row 1 is Europe, and its servers replace the group rows.
        TestLauncher.tapRow(groups, 1)
        val servers = TestLauncher.bindRows(widget, R.id.widget_servers_list)
        assertEquals(listOf("Berlin"), titles(servers))

        // Picking a server selects it and shows it as active.
        TestLauncher.tapRow(servers, 0)
        assertEquals("s2", MmkvManager.getSelectServer())
        assertEquals("Berlin", text(widget, R.id.widget_servers_active))
    }

    @Test
    fun removedWidgetsForgetWhatTheyStored() {
        // No widget is added for ids 7 and 8, because the stored data is keyed by id alone.
        pin(7)
        ServerWidgetData.browse(8, "g2")
        val deleted = Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
        // The same intent is reused: putExtra replaces the id before the second receiver runs.
        WidgetProvider().onReceive(app, deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7))
        ServersWidgetProvider().onReceive(app, deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8))
        assertEquals(emptyList<WidgetProfileRef>(), WidgetProfiles.read(7))
        // The group browsed in the list widget sits under a settings key for each id, cleared on
        // delete.
        assertNull(MmkvManager.decodeSettingsString("server_widget_subscription_8"))
    }

    @Test
    fun underTheDisguiseAWidgetIsANeutralButtonThatOpensTheCalculator() {
        // The calculator icon setting gives the panel a layout with no status view.
        MmkvManager.encodeSettings("pref_app_icon", "calculator")
        val panel = TestLauncher.add(PanelWidgetProvider::class.java, 312, 156)
        assertNull(TestLauncher.view(panel).findViewById(R.id.widget_status))

        val calculator = TestLauncher.tap(panel, R.id.widget_power).last() as DecoyCalculatorActivity
        val keys = calculator.findViewById<ViewGroup>(R.id.layout_keypad).children.flatMap { (it as ViewGroup).children }
        "12+3×4−2÷4=".forEach { key -> keys.first { (it as Button).text == key.toString() }.performClick() }
        assertEquals("23.5", calculator.findViewById<TextView>(R.id.tv_result).text)
    }

    @Test
    fun aBundledEmojiStyleDrawsFlagsFromItsImages() {
        // With a bundled style the flag is drawn in the image view and the text flag is hidden.
        MmkvManager.encodeSettings("pref_emoji_style", "apple")
        val panel = TestLauncher.add(PanelWidgetProvider::class.java, 312, 156)
        assertEquals(View.VISIBLE, view(panel, R.id.widget_flag_image).visibility)
        assertEquals(View.GONE, view(panel, R.id.widget_flag).visibility)

        // In the app's own text EmojiCompat finds the bundled sequences and draws them from the images.
        EmojiCompat.reset(EmojiImages.forStyle(app, EmojiStyle.current())!!.compatConfig())
        shadowOf(Looper.getMainLooper()).idle()
        val text = EmojiCompat.get().process("\uD83C\uDDEF\uD83C\uDDF5 Tokyo \uD83C\uDDEB\uD83C\uDDF7") as Spanned
        val spans = text.getSpans(0, text.length, EmojiSpan::class.java)
        // Only the leading four UTF-16 units get a span, and the trailing sequence stays
        // unspanned.
        assertEquals(listOf(0 to 4), spans.map { text.getSpanStart(it) to text.getSpanEnd(it) })
        assertEquals(AppleEmojiSpan::class.java, spans.single().javaClass)
    }
}
