/*
 * Decides whether a routing rule with per-app process matchers is emitted, and which process
 * values it carries. forItem collects an item's non-blank package names, notes whether the item
 * has any domain, ip, protocol, port or network matcher, and keeps the packages that resolve to at
 * least one UID. It then passes these to outcome, which picks package names or UIDs according to
 * the Form of the selected tunnel. skipWhy reports why process matching is unavailable.
 */
package com.belvetec.ang.core

import android.content.Context
import android.os.Build
import com.belvetec.ang.dto.entities.RulesetItem
import com.belvetec.ang.handler.SettingsManager
import com.belvetec.ang.util.PackageUidResolver

object RuleProcess {

    enum class Form {
        NAMES,
        UIDS,
        UNAVAILABLE,
    }

    data class Outcome(
        val emitRule: Boolean,
        val processValues: List<String>?,
        val inactive: Boolean,
        val appsSkipped: Boolean,
        val missing: List<String>,
    )

    fun outcome(
        packages: List<String>,
        otherMatchers: Boolean,
        form: Form,
        installed: List<String>,
        uids: List<String>,
    ): Outcome {
        /**
         * With no packages, the rule stands only on its other matchers, and is marked inactive
         * when it has none.
         */
        if (packages.isEmpty()) {
            return Outcome(
                emitRule = otherMatchers,
                processValues = null,
                inactive = !otherMatchers,
                appsSkipped = false,
                missing = emptyList(),
            )
        }
        val missing = packages.filter { it !in installed }
        /**
         * Process matching cannot be expressed, so the package list is dropped and the rule keeps
         * only its other matchers.
         */
        if (form == Form.UNAVAILABLE) {
            return Outcome(
                emitRule = otherMatchers,
                processValues = null,
                inactive = !otherMatchers,
                appsSkipped = true,
                missing = missing,
            )
        }
        val values = if (form == Form.NAMES) installed else uids
        /**
         * An empty value list drops the rule even when other matchers exist. If every package
         * counts as installed but no UIDs came back, for example packages [a], installed [a], uids
         * [], then missing becomes [a].
         */
        if (values.isEmpty()) {
            return Outcome(
                emitRule = false,
                processValues = null,
                inactive = true,
                appsSkipped = false,
                missing = missing.ifEmpty { packages },
            )
        }
        return Outcome(
            emitRule = true,
            processValues = values,
            inactive = false,
            appsSkipped = false,
            missing = missing,
        )
    }

    fun form(): Form = XrayTunnel.selected().processForm

    enum class SkipWhy {
        NONE,
        TUNNEL,
        PROXY_ONLY,
        OLD_ANDROID,
    }

    /**
     * Checked in order, so OLD_ANDROID takes precedence over the tunnel-mode check.
     */
    fun skipWhy(): SkipWhy = when {
        form() != Form.UNAVAILABLE -> SkipWhy.NONE
        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> SkipWhy.OLD_ANDROID
        SettingsManager.isVpnMode || SettingsManager.isRootMode() -> SkipWhy.TUNNEL
        else -> SkipWhy.PROXY_ONLY
    }

    fun forItem(
        context: Context,
        item: RulesetItem,
        form: Form = form(),
    ): Outcome {
        val packages = item.process?.filter { it.isNotBlank() } ?: emptyList()
        val otherMatchers = !item.domain.isNullOrEmpty() ||
            !item.ip.isNullOrEmpty() ||
            !item.protocol.isNullOrEmpty() ||
            !item.port.isNullOrBlank() ||
            !item.network.isNullOrBlank()
        // Each package is resolved on its own, so installed keeps only the packages that yield at
        // least one UID.
        val installed = packages.filter {
            PackageUidResolver.packageNamesToUids(context, listOf(it)).isNotEmpty()
        }
        return outcome(
            packages = packages,
            otherMatchers = otherMatchers,
            form = form,
            installed = installed,
            uids = PackageUidResolver.packageNamesToUids(context, packages),
        )
    }
}
