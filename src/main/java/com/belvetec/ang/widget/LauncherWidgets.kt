/*
 * Builds the RemoteViews for every home-screen widget of the app's three provider classes and
 * pushes them through AppWidgetManager. updateAll walks the keys of providers, and update renders
 * each widget id through responsiveViews, which calls a render lambda once for each size it picks.
 * The lambda either returns the neutral face when the app icon is disguised, or inflates the
 * layout's resource, binds the power button through bindPower, then binds the picker, orbit or
 * panel parts. Taps become PendingIntents built by action for activities and by bindNameTap for
 * broadcasts. The only mutable state is the animation-scale observer, registered on first use.
 */
package com.belvetec.ang.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.TextPaint
import android.util.SizeF
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.os.BundleCompat

import com.belvetec.ang.R
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.handler.AppIconManager
import com.belvetec.ang.handler.EmojiImages
import com.belvetec.ang.handler.EmojiStyle
import com.belvetec.ang.handler.SettingsManager
import com.belvetec.ang.receiver.OrbitWidgetProvider
import com.belvetec.ang.receiver.PanelWidgetProvider
import com.belvetec.ang.receiver.WidgetProvider
import com.belvetec.ang.util.MyContextWrapper

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

/** Sizes actual launcher configurations, choosing one simple layout per tile. */
object LauncherWidgets {
    const val MAX_PROFILES = 12

    /**
     * Maps each provider class name to the area in dp that responsiveViews falls back to when the
     * host reports no size. Its keys are also the only classes that supportsProvider accepts and
     * that updateAll refreshes.
     */
    private val providers = mapOf(
        WidgetProvider::class.java.name to WidgetArea(64f, 64f),
        OrbitWidgetProvider::class.java.name to WidgetArea(156f, 156f),
        PanelWidgetProvider::class.java.name to WidgetArea(312f, 156f),
    )
    /**
     * Set on the first call of widgetMotionAllowed and never reset, so the null check there stops
     * later calls from registering a second observer.
     */
    private var animationScaleObserver: ContentObserver? = null
    /**
     * View ids for the orbit's central flag: the tappable target, plus the text and image views,
     * of which bindFlag shows only one.
     */
    private val orbitFlag = FlagViews(
        target = R.id.widget_profile,
        text = R.id.widget_center_flag_text,
        image = R.id.widget_center_flag_image,
    )
    /**
     * The three pick slots around the orbit, in index order. Their count also caps how many
     * configured profiles update takes per widget, and the index is what geometry.pickLeft and
     * pickTop are given.
     */
    private val orbitPicks = listOf(
        FlagViews(R.id.widget_pick_one, R.id.widget_pick_one_text, R.id.widget_pick_one_image),
        FlagViews(R.id.widget_pick_two, R.id.widget_pick_two_text, R.id.widget_pick_two_image),
        FlagViews(R.id.widget_pick_three, R.id.widget_pick_three_text, R.id.widget_pick_three_image),
    )

    /**
     * True only for a component of this very package whose class is a key of providers. A null
     * provider or a foreign package yields false.
     */
    fun supportsProvider(context: Context, provider: ComponentName?): Boolean =
        provider != null && provider.packageName == context.packageName && providers.containsKey(provider.className)

    fun hasWidgets(context: Context): Boolean {
        // Returns false when no manager is available; otherwise true as soon as any provider has
        // at least one placed widget id.
        val manager = AppWidgetManager.getInstance(context) ?: return false
        return providers.keys.any { provider ->
            manager.getAppWidgetIds(ComponentName(context.packageName, provider)).isNotEmpty()
        }
    }

    fun updateAll(context: Context) {
        val manager = AppWidgetManager.getInstance(context) ?: return
        providers.keys.forEach { className ->
            val provider = ComponentName(context.packageName, className)
            // update returns at once when a provider has no ids, so providers with no placed
            // widgets cost nothing.
            update(context, manager, provider, manager.getAppWidgetIds(provider))
        }
    }

    /**
     * Renders and pushes the views for the given ids of one provider, doing nothing for an empty
     * id list or a class missing from providers. The shared values below are lazy and resolved at
     * most once per call, across all ids and sizes. picks is lazy per id.
     */
    fun update(
        context: Context,
        manager: AppWidgetManager,
        provider: ComponentName,
        ids: IntArray,
    ) {
        if (ids.isEmpty()) return
        val area = providers[provider.className] ?: return
        // Strings are resolved through a context wrapped with the chosen locale. Layout inflation
        // and emoji images use the plain context.
        val localized = MyContextWrapper.wrap(context, SettingsManager.getLocale())
        // A disguised app icon turns every widget into a neutral face.
        val disguise = AppIconManager.current().takeIf { it.isDisguise }
        // The live session is read only when there is no disguise. With session null, every layout
        // below renders as disconnected, because bindPower gets connected = false.
        val session = CoreServiceManager.widgetSession.takeIf { disguise == null }
        // Everything below is resolved only when a layout actually needs it.
        val selectedEntry by lazy(LazyThreadSafetyMode.NONE) { WidgetProfiles.selected() }
        // The running session's guid takes precedence over the stored selection, so the pick that
        // is actually connected gets highlighted.
        val selected by lazy(LazyThreadSafetyMode.NONE) { session?.guid ?: selectedEntry?.ref?.guid }
        // Remarks come from the session first, then from the stored selection. The label is null
        // when neither exists.
        val selectedLabel by lazy(LazyThreadSafetyMode.NONE) {
            (session?.remarks ?: selectedEntry?.remarks)?.let { remarks -> WidgetProfileLabel.from(remarks) }
        }
        // May be null. bindOrbit then passes null bitmaps to bindFlag, and the flags show as text.
        val emojiImages by lazy(LazyThreadSafetyMode.NONE) {
            EmojiImages.forStyle(context, EmojiStyle.current())
        }
        val emojiText by lazy(LazyThreadSafetyMode.NONE) {
            WidgetEmojiText(emojiImages?.let { it::forText })
        }
        // Null when there is no label or its shortName is blank. bindOrbit then hides the name tap
        // target.
        val caption by lazy(LazyThreadSafetyMode.NONE) {
            selectedLabel?.shortName?.takeIf { it.isNotBlank() }?.let { emojiText.orbit(it) }
        }
        for (id in ids) {
            // Lazy per id, so the configured list is read only for ids rendered at least once as
            // ORBIT. All sizes of that id then share it.
            val picks by lazy(LazyThreadSafetyMode.NONE) {
                WidgetProfiles.configured(id).take(orbitPicks.size)
            }
            // The render lambda runs once per size that responsiveViews picks from the widget's
            // options, so one widget can carry different layouts for different sizes.
            manager.updateAppWidget(
                id,
                responsiveViews(manager.getAppWidgetOptions(id), area) { dynamic ->
                    if (disguise != null) {
                        // The disguised face ignores both the chosen layout and the session.
                        neutral(localized, id, dynamic, disguise.statIconRes, disguise.labelRes)
                    } else {
                    // Before Android 12 a small cell cannot hold the orbit, so it
                    // falls back to the row of controls.
                    val orbitFits = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ||
                        minOf(dynamic.width, dynamic.height) >= 156f
                    // Example: on Android 11 a 120×200 dp cell has a smallest side of 120, which
                    // is below 156, so an ORBIT choice becomes CONTROLS_ROW. On Android 12 and
                    // later ORBIT is always kept.
                    val safeLayout =
                        if (dynamic.layout == WidgetLayout.ORBIT && !orbitFits) WidgetLayout.CONTROLS_ROW
                        else dynamic.layout
                    // bindPower runs for every layout before the layout-specific binding.
                    RemoteViews(context.packageName, layoutResource(safeLayout)).apply {
                        bindPower(localized, this, id, session != null, safeLayout)
                        when (safeLayout) {
                            WidgetLayout.MINI -> {
                                // MINI only resizes its button, and only where view sizes can be
                                // set.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    square(this, R.id.widget_power, dynamic.miniFace)
                                }
                            }
                            // Both control layouts share the picker binding and nothing else.
                            WidgetLayout.CONTROLS_ROW,
                            WidgetLayout.CONTROLS_COLUMN,
                            -> bindPicker(localized, this, id)
                            WidgetLayout.ORBIT -> bindOrbit(
                                localized,
                                this,
                                dynamic,
                                id,
                                selected,
                                selectedLabel,
                                caption,
                                picks,
                                emojiImages,
                            )
                            // The session's elapsedBase is null when disconnected, which hides the
                            // panel's timer.
                            WidgetLayout.PANEL,
                            WidgetLayout.PANEL_TALL,
                            -> bindPanel(
                                localized,
                                this,
                                dynamic,
                                safeLayout,
                                id,
                                selectedLabel,
                                session?.elapsedBase,
                                emojiText,
                            )
                        }
                    }
                    }
                },
            )
        }
    }

    /**
     * The neutral face shown while the app icon is disguised: one button
     * with the variant's icon and label that opens the app.
     */
    fun neutral(
        context: Context,
        id: Int,
        area: WidgetArea,
        @DrawableRes icon: Int,
        @StringRes label: Int,
    ): RemoteViews = RemoteViews(context.packageName, R.layout.widget_neutral).also { face ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The button is squared to area.miniFace only on Android 12 and later, where square's
            // calls exist.
            square(face, R.id.widget_power, area.miniFace)
        }
        face.setImageViewResource(R.id.widget_power, icon)
        face.setContentDescription(R.id.widget_power, context.getString(label))
        // OPEN carries no profile guid.
        face.setOnClickPendingIntent(R.id.widget_power, action(context, id, WidgetActionActivity.OPEN))
    }

    /**
     * Returns views the host can switch between by size. On Android 12 and later, each valid
     * reported SizeF gets its own render and the size-mapped RemoteViews is returned. Otherwise,
     * or when no usable size remains, it builds a landscape/portrait pair from the min/max
     * options.
     */
    fun responsiveViews(
        options: Bundle,
        fallback: WidgetArea,
        render: (WidgetArea) -> RemoteViews,
    ): RemoteViews {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 exposes the exact list of sizes the launcher may use.
            val exactSizes = BundleCompat.getParcelableArrayList(
                options,
                AppWidgetManager.OPTION_APPWIDGET_SIZES,
                SizeF::class.java,
            ).orEmpty()
                // Only finite, positive sizes, and at most 16 of them.
                .filter {
                    // abs(x) <= Float.MAX_VALUE rejects NaN, because any comparison with NaN is
                    // false, and rejects infinities, which exceed MAX_VALUE.
                    abs(it.width) <= Float.MAX_VALUE &&
                        abs(it.height) <= Float.MAX_VALUE &&
                        it.width > 0f &&
                        it.height > 0f
                }
                .distinct()
                .take(16)
                .associateWith { render(WidgetArea(it.width, it.height)) }
            // An empty map after filtering drops through to the option-based pair instead of
            // building an empty responsive set.
            if (exactSizes.isNotEmpty()) return RemoteViews(exactSizes)
        }

        // Options are whole dp. A missing key reads as 0, and 0 or a negative value yields the
        // fallback. Example: for the panel provider with no options, both areas become 312×156,
        // they compare equal, and a single render is returned.
        fun dp(key: String, fallback: Float): Float =
            options.getInt(key).takeIf { it > 0 }?.toFloat() ?: fallback
        // Portrait uses the minimum width and maximum height, landscape the
        // maximum width and minimum height.
        val smallest = WidgetArea(
            width = dp(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, fallback.width),
            height = dp(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, fallback.height),
        )
        val largest = WidgetArea(
            width = dp(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, fallback.width),
            height = dp(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, fallback.height),
        )
        // The two-argument RemoteViews takes the landscape views first. Equal areas (a data-class
        // comparison) skip the second render.
        return if (smallest == largest) render(smallest) else RemoteViews(render(largest), render(smallest))
    }

    @LayoutRes
    private fun layoutResource(layout: WidgetLayout): Int = when (layout) {
        WidgetLayout.MINI -> R.layout.widget_switch
        WidgetLayout.CONTROLS_ROW -> R.layout.widget_controls_row
        WidgetLayout.CONTROLS_COLUMN -> R.layout.widget_controls_column
        WidgetLayout.ORBIT -> R.layout.widget_orbit
        WidgetLayout.PANEL -> R.layout.widget_panel
        WidgetLayout.PANEL_TALL -> R.layout.widget_panel_tall
    }

    /**
     * Sets the power button's background, icon tint, description and tap for the current
     * connection state. Its appearance comes from layout.powerAppearance, given whether the widget
     * is connected and whether motion is wanted. Because of &&'s short-circuit,
     * widgetMotionAllowed is only called for a connected flower layout, and only then can the
     * observer be registered.
     */
    fun bindPower(
        context: Context,
        views: RemoteViews,
        id: Int,
        connected: Boolean,
        layout: WidgetLayout,
    ) {
        val flowerState = layout.powerAppearance(
            connected,
            connected &&
                layout.hasFlowerPower &&
                widgetMotionAllowed(context),
        )
        @DrawableRes
        val buttonBackground = when (flowerState) {
            WidgetPowerAppearance.OFF -> when (layout) {
                WidgetLayout.ORBIT -> R.drawable.bg_widget_orbit_power_off
                WidgetLayout.MINI, WidgetLayout.PANEL, WidgetLayout.PANEL_TALL ->
                    R.drawable.bg_widget_power_tonal_off
                WidgetLayout.CONTROLS_ROW, WidgetLayout.CONTROLS_COLUMN -> R.drawable.bg_widget_mini_off
            }
            WidgetPowerAppearance.SOLID -> R.drawable.bg_widget_power_on
            else -> 0
        }
        views.setInt(R.id.widget_power, "setBackgroundResource", buttonBackground)
        // Flower layouts also need their face, motion slot and press background set on every bind.
        if (layout.hasFlowerPower) bindFlowerPower(context, views, flowerState)
        // Flower layouts draw the icon in a separate view on top of the face.
        val iconView = if (layout.hasFlowerPower) R.id.widget_power_icon else R.id.widget_power
        val iconColor = if (connected) R.color.widget_on_primary else R.color.widget_ink
        // setColorStateList with a color resource exists from Android 12. Older hosts get a color
        // resolved now from the localized context, applied as a color filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            views.setColorStateList(iconView, "setImageTintList", iconColor)
        } else {
            views.setInt(iconView, "setColorFilter", context.getColor(iconColor))
        }
        views.setContentDescription(
            R.id.widget_power,
            context.getString(if (connected) R.string.widget_disconnect else R.string.widget_connect),
        )
        // The tap toggles: STOP when connected, START otherwise, each tagged with the widget id.
        views.setOnClickPendingIntent(
            R.id.widget_power,
            action(context, id, if (connected) WidgetActionActivity.STOP else WidgetActionActivity.START),
        )
    }

    /**
     * Draws the flower face of the power button: a still drawable for STILL_FLOWER, an inflated
     * motion layout in widget_power_motion_slot for ROTATING_FLOWER, and no face for other states.
     * The slot is emptied on every bind, so a rotation does not stay once the state changes.
     */
    private fun bindFlowerPower(
        context: Context,
        remote: RemoteViews,
        state: WidgetPowerAppearance,
    ) {
        @DrawableRes
        val face = when (state) {
            WidgetPowerAppearance.STILL_FLOWER ->
                R.drawable.ic_widget_orbit_power_flower
            else -> 0
        }
        remote.setInt(R.id.widget_power_face, "setBackgroundResource", face)
        remote.removeAllViews(R.id.widget_power_motion_slot)
        if (state == WidgetPowerAppearance.ROTATING_FLOWER) {
            val motion = RemoteViews(
                context.packageName,
                R.layout.widget_orbit_power_motion,
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // addStableView gives the child a stable id the host can match across updates.
                // Before Android 12 only plain addView is available.
                remote.addStableView(
                    R.id.widget_power_motion_slot,
                    motion,
                    R.layout.widget_orbit_power_motion,
                )
            } else {
                remote.addView(R.id.widget_power_motion_slot, motion)
            }
        }
        // The press background is removed when off and set for every other state.
        val pressFace = if (state == WidgetPowerAppearance.OFF) 0
        else R.drawable.bg_widget_orbit_power_press
        remote.setInt(R.id.widget_power_icon, "setBackgroundResource", pressFace)
    }

    /**
     * Whether the system animation scale allows motion. The first call also
     * registers an observer that refreshes the widgets of a live session when
     * the scale changes.
     */
    private fun widgetMotionAllowed(context: Context): Boolean {
        // The application context is kept by the long-lived observer instead of the caller's
        // context.
        val appContext = context.applicationContext
        val resolver = appContext.contentResolver
        if (animationScaleObserver == null) {
            // Runs on the main looper and refreshes only while a session is live, because without
            // a session bindPower never asks for motion, so a scale change makes no visible
            // difference.
            val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
                override fun onChange(selfChange: Boolean) {
                    if (CoreServiceManager.widgetSession != null) {
                        WidgetProvider.refresh(appContext)
                    }
                }
            }
            resolver.registerContentObserver(
                Settings.Global.getUriFor(Settings.Global.ANIMATOR_DURATION_SCALE),
                false,
                observer,
            )
            animationScaleObserver = observer
        }
        // Defaults to 1.0 when the setting is absent, so motion is allowed unless the scale is 0,
        // as it is when animations are turned off.
        val scale = Settings.Global.getFloat(
            resolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1.0f,
        )
        return scale > 0f
    }

    /**
     * Binds the choose button to the CHOOSE action for this widget.
     */
    private fun bindPicker(context: Context, remote: RemoteViews, id: Int) {
        remote.setContentDescription(R.id.widget_choose, context.getString(R.string.widget_servers))
        remote.setOnClickPendingIntent(R.id.widget_choose, action(context, id, WidgetActionActivity.CHOOSE))
    }

    /**
     * Lays out and binds the orbit: the centre flag and caption, the power button, and up to three
     * pick slots. Sizes and positions come from OrbitGeometry for this area and are applied only
     * on Android 12 and later, so older hosts keep the layout's own sizes.
     */
    private fun bindOrbit(
        context: Context,
        remote: RemoteViews,
        area: WidgetArea,
        id: Int,
        selected: String?,
        label: WidgetProfileLabel?,
        caption: WidgetEmojiText.Layers?,
        picks: List<WidgetProfiles.Pin>,
        emojiImages: EmojiImages?,
    ) {
        // Sizes and positions are only adjustable from Android 12 on.
        val geometry = OrbitGeometry(area)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            square(remote, android.R.id.background, geometry.side)
            square(remote, R.id.widget_disk, geometry.diskSize)
            position(remote, R.id.widget_disk, geometry.diskLeft, geometry.diskTop)
            square(remote, R.id.widget_profile, geometry.flagTarget)
            square(remote, R.id.widget_power, geometry.powerSize)
        }
        // Both caption bitmaps are set even when null, which clears any image left by an earlier
        // update.
        remote.setImageViewBitmap(R.id.widget_orbit_caption, caption?.ink)
        remote.setImageViewBitmap(R.id.widget_orbit_caption_emoji, caption?.emoji)
        remote.setViewVisibility(
            R.id.widget_orbit_name_target,
            if (caption == null) View.GONE else View.VISIBLE,
        )
        if (caption != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Example: with a diskSize of 120 dp, the name target becomes 73.2 × 60 dp.
                remote.setViewLayoutWidth(
                    R.id.widget_orbit_name_target,
                    geometry.diskSize * 0.61f,
                    TypedValue.COMPLEX_UNIT_DIP,
                )
                remote.setViewLayoutHeight(
                    R.id.widget_orbit_name_target,
                    geometry.diskSize * 0.5f,
                    TypedValue.COMPLEX_UNIT_DIP,
                )
            }
            // The region string "orbit" keeps this tap's PendingIntent apart from the panel's for
            // the same widget.
            bindNameTap(context, remote, R.id.widget_orbit_name_target, id, "orbit", label)
        }
        val noFlag = context.getString(R.string.widget_no_flag)
        // Without a label, or when the label has no flag, the no-flag string is shown.
        val flag = label?.flag ?: noFlag
        bindFlag(
            remote,
            orbitFlag.text,
            orbitFlag.image,
            flag,
            emojiImages?.forOrbitFlag(flag),
            fontSp = geometry.flagSize,
            imageDp = flagImageDp(context, geometry.flagSize),
        )
        remote.setContentDescription(R.id.widget_profile, openDescription(context, label))
        remote.setOnClickPendingIntent(R.id.widget_profile, action(context, id, WidgetActionActivity.OPEN))
        // Slots map to picks by index. A slot without a pin is hidden as INVISIBLE and gets no
        // size, flag or tap.
        orbitPicks.forEachIndexed { index, views ->
            val pin = picks.getOrNull(index)
            remote.setViewVisibility(views.target, if (pin == null) View.INVISIBLE else View.VISIBLE)
            if (pin != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    square(remote, views.target, geometry.pickSize)
                    position(remote, views.target, geometry.pickLeft(index), geometry.pickTop(index))
                }
                val choice = WidgetProfileLabel.from(pin.entry.remarks)
                val choiceFlag = choice.flag ?: noFlag
                bindFlag(
                    remote,
                    views.text,
                    views.image,
                    choiceFlag,
                    emojiImages?.forOrbitFlag(choiceFlag),
                    fontSp = geometry.pickFlagSize,
                    imageDp = flagImageDp(context, geometry.pickFlagSize),
                )
                // The pin whose entry.ref.guid equals the selected guid gets the on background.
                // The tap below carries pin.saved.guid instead.
                remote.setInt(
                    views.target,
                    "setBackgroundResource",
                    if (selected == pin.entry.ref.guid) R.drawable.bg_widget_mini_on
                    else R.drawable.bg_widget_pick,
                )
                // Falls back to the raw remarks when the parsed name is blank.
                val name = choice.name.ifBlank { pin.entry.remarks }
                remote.setContentDescription(views.target, context.getString(R.string.widget_select_named, name))
                remote.setOnClickPendingIntent(views.target, action(context, id, WidgetActionActivity.PICK, pin.saved.guid))
            }
        }
    }

    /**
     * Binds PANEL (roomy) or PANEL_TALL: flag, name, status line with a chronometer, and taps on
     * the profile, name and picker. The name goes to emojiText.title with the pixel width left
     * after the actions, margins and flag. When that returns null, the plain text view is shown
     * instead of the bitmaps.
     */
    private fun bindPanel(
        context: Context,
        remote: RemoteViews,
        area: WidgetArea,
        layout: WidgetLayout,
        id: Int,
        label: WidgetProfileLabel?,
        connectedBase: Long?,
        emojiText: WidgetEmojiText,
    ) {
        val roomy = layout == WidgetLayout.PANEL
        // From Android 12 the actions follow the cell height; older hosts keep fixed sizes.
        val modern = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        // Example: on Android 12 and later, a 60 dp tall cell gives actionSide 50 and chooseSide
        // 48, and a 40 dp cell gives 30 and 30. Older hosts always use 54 and 48.
        val actionSide = if (modern) (area.height - 10f).coerceIn(1f, 54f) else 54f
        val chooseSide = if (modern) (area.height - 10f).coerceIn(1f, 48f) else 48f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && roomy) {
            // Cap the frame at 76 dp so it does not stretch over a tall cell.
            remote.setViewLayoutHeight(
                android.R.id.background,
                area.height.coerceAtMost(76f),
                TypedValue.COMPLEX_UNIT_DIP,
            )
            square(remote, R.id.widget_power, actionSide)
            square(remote, R.id.widget_choose, chooseSide)
        }
        // A missing or blank name becomes the no-profile text.
        val name = label?.name?.takeIf { it.isNotBlank() } ?: context.getString(R.string.widget_no_profile)
        val flag = label?.flag ?: context.getString(R.string.widget_no_flag)
        val flagText = emojiText.glyph(flag)
        // Non-roomy panels on Android 12 and later use 23 sp for the flag and name; every other
        // case uses 17 sp.
        val flagSp = if (!roomy && modern) 23f else 17f
        // flagPaintPx both measures a text flag and is passed to title as the text size.
        val flagPaintPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            flagSp,
            context.resources.displayMetrics,
        )
        // Older hosts use a fixed 20 dp, since bindFlag does not resize the image there.
        val flagDp = if (modern) flagImageDp(context, flagSp) else 20f
        bindFlag(
            remote,
            R.id.widget_flag,
            R.id.widget_flag_image,
            flag,
            flagText,
            fontSp = flagSp,
            imageDp = flagDp,
        )
        // Width in dp taken by the actions and margins beside the name.
        val reserved = (if (roomy) actionSide + 27f + chooseSide else 36f) + 5f
        // Width of the flag in px: the image's size, or the measured text.
        val flagWidthPx = if (flagText != null) {
            // Example: a 20 dp image at density 2.75 takes ceil(55.0) = 55 px.
            ceil(context.resources.displayMetrics.density * flagDp)
        } else {
            TextPaint().run {
                textSize = flagPaintPx
                ceil(measureText(flag))
            }
        }
        // Available px = (width − reserved) dp converted to px, minus the flag. Example: a roomy
        // 312×156 panel at density 2 and font scale 1 gives actionSide 54 and chooseSide 48, so
        // reserved = 54 + 27 + 48 + 5 = 134. Then (312 − 134) × 2 = 356 px, minus a flag image of
        // ceil(2 × 19.89) = 40 px, leaves 316 px.
        val nameTitle = emojiText.title(
            name,
            floor((area.width - reserved) * context.resources.displayMetrics.density - flagWidthPx)
                .toInt(),
            flagPaintPx,
        )
        // The name text size follows flagSp only where it is set, on Android 12 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remote.setTextViewTextSize(R.id.widget_name, TypedValue.COMPLEX_UNIT_SP, flagSp)
        }
        remote.setTextViewText(
            R.id.widget_name,
            name,
        )
        // The plain text name is shown only when no rendered title is available.
        remote.setViewVisibility(R.id.widget_name, if (nameTitle == null) View.VISIBLE else View.GONE)
        // The bitmap title and the plain name are shown alternately, never together.
        remote.setViewVisibility(R.id.widget_name_ink, if (nameTitle == null) View.GONE else View.VISIBLE)
        remote.setViewVisibility(
            R.id.widget_name_emoji,
            if (nameTitle?.emoji == null) View.GONE else View.VISIBLE,
        )
        // Null bitmaps clear images left by an earlier update.
        remote.setImageViewBitmap(R.id.widget_name_ink, nameTitle?.ink)
        remote.setImageViewBitmap(R.id.widget_name_emoji, nameTitle?.emoji)
        remote.setTextViewText(
            R.id.widget_status,
            context.getString(
                if (connectedBase != null) R.string.connection_connected
                else R.string.connection_not_connected,
            ),
        )
        remote.setViewVisibility(R.id.widget_timer, if (connectedBase != null) View.VISIBLE else View.GONE)
        // With no session, the chronometer is hidden and stopped with the current time as its
        // base. When connected, it runs from elapsedBase and appends " · " and the elapsed time
        // after the status text.
        remote.setChronometer(
            R.id.widget_timer,
            connectedBase ?: SystemClock.elapsedRealtime(),
            " · %s",
            connectedBase != null,
        )
        remote.setContentDescription(R.id.widget_profile, openDescription(context, label))
        remote.setOnClickPendingIntent(R.id.widget_profile, action(context, id, WidgetActionActivity.OPEN))
        // On the panel, the name region sends its own broadcast, apart from the profile tap that
        // opens the app.
        bindNameTap(context, remote, R.id.widget_panel_name_target, id, "panel", label)
        bindPicker(context, remote, id)
    }

    /** Image size in dp for a flag drawn at [fontSp], scaled up by 1.17. */
    private fun flagImageDp(context: Context, fontSp: Float): Float {
        // sp → px, then ÷ density, gives dp that include the user's font scale. Example: at font
        // scale 1, 17 sp is 17 dp and the image is 19.89 dp.
        val metrics = context.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSp, metrics) /
            metrics.density * 1.17f
    }

    /**
     * Shows either the emoji bitmap or the fallback text in a flag slot, never both. Sizing
     * happens only on Android 12 and later: an sp size for the text, or a square of imageDp for
     * the image.
     */
    private fun bindFlag(
        remote: RemoteViews,
        text: Int,
        image: Int,
        fallback: String,
        bitmap: Bitmap?,
        fontSp: Float,
        imageDp: Float,
    ) {
        remote.setViewVisibility(text, if (bitmap == null) View.VISIBLE else View.GONE)
        remote.setViewVisibility(image, if (bitmap == null) View.GONE else View.VISIBLE)
        remote.setImageViewBitmap(image, bitmap)
        // The text view is only visible when there is no bitmap.
        if (bitmap == null) remote.setTextViewText(text, fallback)
        // On older hosts the layout's own sizes stay as they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        if (bitmap == null) remote.setTextViewTextSize(text, TypedValue.COMPLEX_UNIT_SP, fontSp)
        else square(remote, image, imageDp)
    }

    /**
     * Makes a name region tappable by sending a PROFILE_NAME_TAP broadcast to WidgetProvider. The
     * data URI carries the widget id and the region, so each widget's orbit and panel taps get
     * separate PendingIntents even though all use request code 0.
     */
    private fun bindNameTap(
        context: Context,
        remote: RemoteViews,
        target: Int,
        id: Int,
        region: String,
        label: WidgetProfileLabel?,
    ) {
        // Taps on the profile name go to the provider as a broadcast.
        val intent = Intent(context, WidgetProvider::class.java)
            .setAction("com.belvetec.ang.widget.PROFILE_NAME_TAP")
            .setData(
                Uri.Builder().scheme("shrimp-widget").authority("name")
                    .appendPath(id.toString()).appendPath(region).build(),
            )
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        remote.setContentDescription(target, openDescription(context, label))
        remote.setOnClickPendingIntent(
            target,
            PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE),
        )
    }

    /** "Open <name>" for a named profile, otherwise the no-profile text. */
    private fun openDescription(context: Context, label: WidgetProfileLabel?): String =
        label?.name?.takeIf { it.isNotBlank() }?.let { context.getString(R.string.widget_open_named, it) }
            ?: context.getString(R.string.widget_no_profile)

    /**
     * Builds the activity PendingIntent for a widget button. The action string tells
     * WidgetActionActivity what to do. The widget id and the optional profile guid travel both in
     * the extras and in the data path. Example: id 7 with guid g gives the path 7/g, and id 7
     * without a guid just 7.
     */
    fun action(
        context: Context,
        id: Int,
        action: String,
        guid: String? = null,
    ): PendingIntent {
        val intent = Intent(context, WidgetActionActivity::class.java)
            .setAction(action)
        // The data URI keeps the PendingIntent of each widget and profile distinct.
        val data = Uri.Builder().scheme("shrimp-widget").authority("action")
            .appendPath(id.toString()).apply {
                // Without a guid no path segment is added, and EXTRA_PROFILE is put as null.
                if (guid != null) appendPath(guid)
            }.build()
        val request = intent.setData(data)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
            .putExtra(WidgetActionActivity.EXTRA_PROFILE, guid)
        // FLAG_UPDATE_CURRENT replaces the extras of an equal pending intent. An explicit
        // mutability flag is required from Android 12 on.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getActivity(context, 0, request, flags)
    }

    /**
     * Sets both width and height in dp. The setViewLayout calls exist only from Android 12, and
     * each caller here checks the version before calling.
     */
    private fun square(remote: RemoteViews, id: Int, side: Float) {
        remote.setViewLayoutWidth(id, side, TypedValue.COMPLEX_UNIT_DIP)
        remote.setViewLayoutHeight(id, side, TypedValue.COMPLEX_UNIT_DIP)
    }

    /**
     * Moves a view by its left and top margins. Like square, it is only called on Android 12 and
     * later.
     */
    private fun position(remote: RemoteViews, id: Int, left: Float, top: Float) {
        // Margins in dp, the same unit as the boxes.
        remote.setViewLayoutMargin(id, RemoteViews.MARGIN_LEFT, left, TypedValue.COMPLEX_UNIT_DIP)
        remote.setViewLayoutMargin(id, RemoteViews.MARGIN_TOP, top, TypedValue.COMPLEX_UNIT_DIP)
    }

    /**
     * The three view ids of one flag slot: the tappable target, the text fallback and the image.
     */
    private data class FlagViews(
        val target: Int,
        val text: Int,
        val image: Int,
    )
}
