/*
 * Merges firewall-listed apps into an app selection: bypass mode removes them, and otherwise they
 * are added. disallowedVpnApps reuses the bypass path to build the set of excluded apps.
 */
package com.belvetec.ang.util

object FirewallTunnelSelection {
    fun apply(
        selectedApps: Set<String>,
        bypassMode: Boolean,
        firewallApps: Set<String>
    ): MutableSet<String> {
        // Works on a copy, so the caller's set is left unchanged.
        val result = selectedApps.toMutableSet()
        if (bypassMode) {
            result.removeAll(firewallApps)
        } else {
            result.addAll(firewallApps)
        }
        return result
    }

    internal fun disallowedVpnApps(
        selectedApps: Set<String>,
        firewallApps: Set<String>,
        installedApps: Set<String>,
        selfPackage: String
    ): MutableSet<String> {
        // Keeps only installed packages and always adds selfPackage. For example, selected {a,b},
        // firewall {b} and installed {a} give {a, self}.
        return apply(selectedApps, bypassMode = true, firewallApps = firewallApps).also { disallowed ->
            disallowed.retainAll(installedApps)
            disallowed.add(selfPackage)
        }
    }
}
