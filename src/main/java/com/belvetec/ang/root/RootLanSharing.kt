package com.belvetec.ang.root

import android.content.Context
import com.belvetec.ang.core.RynetCore
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SettingsManager

/**
 * Shares the running VPN with LAN clients (hotspot, tethering) as root, when `pref_root_lan_sharing` is on:
 * traffic forwarded from 192.168.0.0/16 is routed into the VPN interface and masqueraded there.
 */
object RootLanSharing {
    private const val CHAIN = "SHRIMP_LAN"
    private const val TABLE = 1790
    private const val PRIORITY = 17900

    @Volatile
    private var shared = false

    /** Finds the VPN interface by its address, which depends on the engine, and routes the clients into it. */
    fun startClientSharing(context: Context, usesRynet: Boolean) {
        if (!MmkvManager.decodeSettingsBool("pref_root_lan_sharing", false)) return
        val address =
            if (usesRynet) RynetCore.TUN_V4 else SettingsManager.currentVpnInterfaceAddressConfig.ipv4Client
        val script = buildString {
            append(teardown())
            appendLine("dev=\$(ip -o -4 addr show to $address | sed -n 's/^[0-9]*: \\([^ ]*\\) .*/\\1/p')")
            appendLine("[ -n \"\$dev\" ] || exit 1")
            appendLine("iptables -N $CHAIN && iptables -A $CHAIN -i \$dev -j ACCEPT")
            appendLine("iptables -A $CHAIN -o \$dev -j ACCEPT")
            appendLine("iptables -I FORWARD -j $CHAIN")
            appendLine("iptables -t nat -N $CHAIN && iptables -t nat -A $CHAIN -o \$dev -j MASQUERADE")
            appendLine("iptables -t nat -I POSTROUTING -j $CHAIN")
            appendLine("ip route replace default dev \$dev table $TABLE")
            appendLine("ip rule add from 192.168.0.0/16 priority $PRIORITY table $TABLE")
        }
        shared = RootShell.runScript(context, "lan_sharing.sh", script).success
    }

    fun stopClientSharing(context: Context) {
        if (!shared) return
        shared = false
        RootShell.runScript(context, "lan_sharing_stop.sh", teardown())
    }

    /** Removes the sharing rules, whatever of them is there. */
    private fun teardown(): String = buildString {
        appendLine("ip rule del priority $PRIORITY 2>/dev/null")
        appendLine("ip route flush table $TABLE 2>/dev/null")
        for (table in listOf("filter", "nat")) {
            val parent = if (table == "nat") "POSTROUTING" else "FORWARD"
            appendLine("iptables -t $table -D $parent -j $CHAIN 2>/dev/null")
            appendLine("iptables -t $table -F $CHAIN 2>/dev/null")
            appendLine("iptables -t $table -X $CHAIN 2>/dev/null")
        }
    }
}
