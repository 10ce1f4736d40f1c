package com.belvetec.ang.ui.widget

import android.app.ActivityManager
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.google.android.material.color.MaterialColors
import com.belvetec.ang.R
import com.belvetec.ang.core.CoreEngine
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.util.Utils

/**
 * The "core in use" line with a GitHub button next to it that opens the repository of the
 * core shown: Xray or ryNet.
 */
class CoreInfoPreference(context: Context, attrs: AttributeSet?) :
    Preference(context, attrs), GroupedPreferenceFragment.Untiled {

    /** The configured engine, used when no running core is known. Setting it re-binds the row. */
    var engine: String? = null
        set(value) {
            field = value
            notifyChanged()
        }

    /**
     * The row stores nothing and is not clickable itself; only the button reacts to taps.
     */
    init {
        layoutResource = R.layout.preference_core_info
        isPersistent = false
        isSelectable = false
    }

    /** Re-binds the row so it reflects the core currently running. */
    fun refresh() = notifyChanged()

    /**
     * Which core to show: the one actually running if known, otherwise [engine], or the preferred
     * engine if [engine] is not set.
     */
    private fun shownIsXray(): Boolean {
        // A running core takes precedence over the configured [engine].
        runningEngine()?.let { return it == "xray" }
        return if (engine == null) {
            CoreEngine.preferred() == CoreEngine.Kind.XRAY
        } else {
            engine == "xray"
        }
    }

    /**
     * Engine stored as running ("engine:pid"), or null unless a started service with that pid
     * is running.
     */
    private fun runningEngine(): String? {
        // Example: "xray:1234" gives engine "xray" and pid 1234. Without a colon the pid is "", so
        // the result is null.
        val raw = MmkvManager.decodeSettingsString("pref_core_engine_running").orEmpty()
        val engine = raw.substringBefore(':')
        val pid = raw.substringAfter(':', "").toIntOrNull() ?: return null
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        // Any exception while querying services counts as not running, so the configured engine is
        // shown.
        val alive = runCatching {
            am.getRunningServices(Int.MAX_VALUE)?.any { it.pid == pid && it.started } ?: false
        }.getOrDefault(false)
        // An empty name before the colon is treated as not running.
        return engine.takeIf { alive && it.isNotEmpty() }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.setDividerAllowedAbove(false)
        holder.setDividerAllowedBelow(false)
        val shownIsXray = shownIsXray()
        val shownName = if (shownIsXray) "Xray" else "ryNet"
        val core = context.getString(R.string.core_in_use, shownName)
        val label = holder.findViewById(R.id.tv_core_in_use) as TextView
        label.text = SpannableString(core).apply {
            // The last occurrence is styled. If the localized string lacks the name, the label
            // stays unstyled.
            val start = core.lastIndexOf(shownName)
            if (start >= 0) {
                setSpan(StyleSpan(Typeface.BOLD), start, start + shownName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val color = MaterialColors.getColor(label, com.google.android.material.R.attr.colorOnSurface)
                setSpan(ForegroundColorSpan(color), start, start + shownName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // The URL is chosen from the core shown at bind time, so [refresh] is needed to follow a
        // core change.
        holder.findViewById(R.id.btn_core_github).setOnClickListener {
            Utils.openUri(
                context,
                if (shownIsXray) "https://github.com/XTLS/Xray-core" else "https://github.com/example-dev/ryNet"
            )
        }
    }
}
