package com.belvetec.ang.root

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.belvetec.ang.data.firewall.AppFirewallStatus
import com.belvetec.ang.data.firewall.DestRuleStatus
import com.belvetec.ang.data.firewall.FirewallPolicyEvaluator
import com.belvetec.ang.handler.FirewallManager
import com.belvetec.ang.handler.RoutingDefaults
import com.belvetec.ang.handler.SettingsManager
import com.belvetec.ang.util.LogUtil
import com.belvetec.ang.util.NetworkMeteredUtil
import com.belvetec.ang.util.PackageUidResolver
import com.belvetec.ang.util.Utils

object RootFirewall {

    private const val CHAIN = "V2RAY_NG_FW"
    private const val NAT_CHAIN = "V2RAY_NG_FW_NAT"

    private const val PORT_BASE = 38100
    private const val MAX_PORTS = 1024

    // Local and special ranges the nat redirect leaves alone.
    private val bypassCidrs = listOf(
        "0.0.0.0/8", "10.0.0.0/8", "127.0.0.0/8", "169.254.0.0/16",
        "172.16.0.0/12", "192.168.0.0/16", "224.0.0.0/4", "240.0.0.0/4"
    )

    private val lock = Any()
    private val stablePorts = HashMap<Int, Int>()
    @Volatile private var uidByPort: Map<Int, Int> = emptyMap()
    @Volatile private var activeState: Boolean = false
    @Volatile private var activePlan: Plan? = null

    /** A plan is prepared for the current tunnel session. */
    val active: Boolean get() = activeState

    /** Root mode is on and the firewall is effective. */
    fun isWanted(): Boolean =
        SettingsManager.isRootMode() && SettingsManager.isFirewallEffective()

    /** Uid of the app redirected to [port], if any. */
    fun uidForLocalPort(port: Int): Int? = uidByPort[port]

    /** App outcomes from the latest prepared tunnel session. */
    fun currentPlan(): Plan? = activePlan

    data class IpRule(val uid: Int?, val cidr: String, val trust: Boolean)

    /** Firewall + routing state snapshot. */
    data class Input(
        val policies: Map<Int, AppFirewallStatus>,
        val network: NetworkMeteredUtil.Kind,
        val domainRuleUids: Set<Int>,
        val globalTrustDomains: Boolean,
        val journalUids: Set<Int>,
        val ipRules: List<IpRule>
    )

    /** The routing outcome of one set of rules. */
    data class Plan(
        val portByUid: Map<Int, Int>,
        val tcpOnlyUids: Set<Int>,
        val blockedUids: Set<Int>,
        val directUids: Set<Int>,
        val ipRules: List<IpRule>
    )

    /**
     * Builds and activates the plan for the current settings. Redirected
     * uids keep their port across calls.
     * @return the plan, or null when the firewall is not wanted.
     */
    fun prepare(context: Context): Plan? {
        synchronized(lock) {
            if (!isWanted()) {
                clear()
                return null
            }
            val newPlan = plan(collectInput(context), ::portFor)
            // stablePorts is a plain HashMap that portFor also writes, so prepare and clear hold
            // the lock to keep each other out.
            stablePorts.keys.retainAll(newPlan.portByUid.keys)
            activePlan = newPlan
            // Inverse of portByUid, swapped in as one volatile map so uidForLocalPort never sees
            // half a plan.
            uidByPort = newPlan.portByUid.entries.associate { (uid, port) -> port to uid }
            // Set only after the plan and the port map are published.
            activeState = true
            LogUtil.i(
                "fish.shrimp.ng",
                "RootFirewall: ${newPlan.portByUid.size} app(s) redirected, " +
                    "${newPlan.blockedUids.size} blocked, ${newPlan.directUids.size} direct, " +
                    "${newPlan.ipRules.size} IP rule(s)"
            )
            return newPlan
        }
    }

    /** Drops the session bookkeeping, including the reserved ports. */
    fun clear() = synchronized(lock) {
        activePlan = null
        uidByPort = emptyMap()
        stablePorts.clear()
        activeState = false
    }

    /**
     * The routing outcome for [input], deterministic in uid order, ports
     * assigned through [portFor].
     */
    internal fun plan(input: Input, portFor: (Int) -> Int?): Plan {
        val policies = input.policies
        val isolated = policies.filterValues { it == AppFirewallStatus.ISOLATE }.keys
        // Isolated apps join the redirect only when a global trust domain rule exists.
        val referenced = input.domainRuleUids + (if (input.globalTrustDomains) isolated else emptySet())
        val ports = LinkedHashMap<Int, Int>()
        // Sorted so ports are handed out in the same uid order each time. A uid that gets no port
        // is left out of the redirect.
        for (uid in (referenced + input.journalUids).sorted()) {
            val port = portFor(uid) ?: continue
            ports[uid] = port
        }
        return Plan(
            portByUid = ports,
            tcpOnlyUids = referenced.filter { it in ports }.toSet(),
            blockedUids = policies.filterValues { FirewallPolicyEvaluator.shouldBlock(it, input.network) }.keys,
            directUids = policies.filterValues { it == AppFirewallStatus.BYPASS_DIRECT }.keys,
            ipRules = input.ipRules
        )
    }

    // =========================================================================
    // Inputs
    // =========================================================================

    private fun collectInput(context: Context): Input {
        val uidByPackage = HashMap<String, Int?>()
        // getOrPut treats a stored null as absent, so a package that resolves to no uid is looked
        // up again on each use.
        fun resolve(pname: String): Int? = uidByPackage.getOrPut(pname) {
            PackageUidResolver.packageNamesToUids(context, listOf(pname)).firstOrNull()?.toIntOrNull()
        }
        val policies = HashMap<Int, AppFirewallStatus>()
        for (policy in FirewallManager.allNonDefaultPolicies()) {
            policies[resolve(policy.packageName) ?: continue] = policy.status
        }
        val domainRules = FirewallManager.allDomains()
        val domainRuleUids = domainRules
            .filter { it.uidScope != "*" }
            .mapNotNull { resolve(it.uidScope) }
            .toSet()
        val globalTrustDomains = domainRules.any {
            it.uidScope == "*" && it.status == DestRuleStatus.TRUST
        }
        val ipRules = ArrayList<IpRule>()
        for (rule in FirewallManager.allIps()) {
            // "*" applies to all apps (null uid). A package that does not resolve drops the rule
            // rather than widening it to all apps.
            val uid = if (rule.uidScope == "*") null
                else resolve(rule.uidScope) ?: continue
            val cidr = rule.ip.trim()
            if (isIpOrCidr(cidr)) ipRules.add(IpRule(uid, cidr, rule.status == DestRuleStatus.TRUST))
        }
        // With logging on, every captured app plus the policy and domain-rule apps is redirected
        // so its connections can be attributed.
        val journalUids = if (FirewallManager.isLogEnabled()) {
            capturedAppUids(context) + policies.keys + domainRuleUids
        } else emptySet()
        // The app's own uid is removed from every set so none of its traffic is redirected,
        // blocked or matched by a per-app rule.
        val appUid = context.applicationInfo.uid
        return Input(
            policies = policies - appUid,
            network = NetworkMeteredUtil.currentKind(context),
            domainRuleUids = domainRuleUids - appUid,
            globalTrustDomains = globalTrustDomains,
            journalUids = journalUids - appUid,
            ipRules = ipRules.filter { it.uid != appUid }
        )
    }

    /** Uids the tunnel captures under the current per-app settings. */
    private fun capturedAppUids(context: Context): Set<Int> {
        // Per-app off means all INTERNET apps. In bypass mode the tunnel captures all but the
        // selected ones.
        if (!RoutingDefaults.perAppEnabled()) return networkAppUids(context)
        val selected = PackageUidResolver
            .uidsForInstalledPackages(context, RoutingDefaults.selectedPackages(context)).toSet()
        return if (RoutingDefaults.bypassApps()) networkAppUids(context) - selected else selected
    }

    private fun networkAppUids(context: Context): Set<Int> = try {
        context.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)
            .filter { it.requestedPermissions?.contains(Manifest.permission.INTERNET) == true }
            .mapNotNull { it.applicationInfo?.uid }
            .toSet()
    } catch (e: Exception) {
        LogUtil.e("fish.shrimp.ng", "RootFirewall: cannot list apps", e)
        // On failure the journal falls back to the policy and domain-rule apps only.
        emptySet()
    }

    /** Reuses the app's port for a repeat uid, else the first free one. */
    internal fun portFor(uid: Int): Int? {
        // A reserved port is reused without probing, since the redirect inbound may already be
        // listening on it.
        stablePorts[uid]?.let { return it }
        val used = HashSet(stablePorts.values)
        // Scans 38100 up to 39123. Ports held by other uids are skipped before probing.
        for (port in PORT_BASE until PORT_BASE + MAX_PORTS) {
            if (port in used || !isFree(port)) continue
            stablePorts[uid] = port
            return port
        }
        LogUtil.w("fish.shrimp.ng", "RootFirewall: no free port left for uid $uid")
        return null
    }

    private fun isFree(port: Int): Boolean = try {
        java.net.ServerSocket().use {
            it.bind(java.net.InetSocketAddress(java.net.InetAddress.getByName("127.0.0.1"), port))
        }
        true
    } catch (e: Exception) {
        false
    }

    private fun isIpOrCidr(value: String): Boolean {
        val address = value.substringBefore('/')
        val prefix = value.substringAfter('/', "")
        // Only a numeric prefix is accepted; its range is not checked.
        if (prefix.isNotEmpty() && prefix.toIntOrNull() == null) return false
        return Utils.isPureIpAddress(address)
    }

    // =========================================================================
    // Config
    // =========================================================================

    /**
     * The redirect inbound: one dokodemo-door with followRedirect listening
     * on all plan ports, sniffing http/tls for routing only.
     */
    fun inboundJson(plan: Plan): JsonObject? {
        // No inbound with an empty port list.
        if (plan.portByUid.isEmpty()) return null
        return JsonObject().apply {
            addProperty("tag", "shrimp-fw-redirect")
            addProperty("listen", "127.0.0.1")
            // For ports {38101, 38100} this gives "38100,38101".
            addProperty("port", plan.portByUid.values.sorted().joinToString(","))
            addProperty("protocol", "dokodemo-door")
            add("settings", JsonObject().apply {
                addProperty("network", "tcp")
                // Takes the original destination of connections that iptables REDIRECT sent here.
                addProperty("followRedirect", true)
            })
            add("sniffing", JsonObject().apply {
                addProperty("enabled", true)
                add("destOverride", JsonArray().apply {
                    add("http")
                    add("tls")
                })
                // The sniffed domain is used for routing only; the connection destination stays as
                // redirected.
                addProperty("routeOnly", true)
            })
        }
    }

    /** Adds the redirect inbound when there is anything to redirect. */
    fun attachTo(json: JsonObject, plan: Plan) {
        val inbound = inboundJson(plan) ?: return
        val inbounds = json.get("inbounds")
        // A non-array "inbounds" value is replaced by a new array.
        if (inbounds != null && inbounds.isJsonArray) inbounds.asJsonArray.add(inbound)
        else json.add("inbounds", JsonArray().apply { add(inbound) })
    }

    // =========================================================================
    // Root application
    // =========================================================================

    /**
     * Shell script installing filter + nat rules for [plan]; `set +e`
     * keeps going past rules that fail.
     */
    fun buildSetup(plan: Plan, appUid: Int): String =
        "set +e\n" + buildFilter("iptables", plan, appUid) + buildFilter("ip6tables", plan, appUid) +
            buildNat(plan, appUid)

    internal fun buildFilter(cmd: String, plan: Plan, appUid: Int): String = buildString {
        val ipv6 = cmd == "ip6tables"
        // -N fails harmlessly if the chain exists. -F then empties it so reruns do not duplicate
        // rows.
        appendLine("$cmd -N $CHAIN 2>/dev/null")
        appendLine("$cmd -F $CHAIN")
        // loopback stays out of the chain
        appendLine("$cmd -A $CHAIN -o lo -j RETURN")
        // the proxy's own traffic passes unfiltered
        appendLine("$cmd -A $CHAIN -m owner --uid-owner $appUid -j RETURN")
        // IP rules of this address family: trust rows RETURN, the others
        // REJECT. Trust rows come first, and per-app rows precede the
        // rows for all apps.
        val family = plan.ipRules.filter { it.cidr.contains(':') == ipv6 }
        // First match wins. A trust row beats an overlapping reject row, and all IP rows come
        // before the blocked uids, so a blocked app can still reach a trusted CIDR.
        for (trust in listOf(true, false)) {
            val target = if (trust) "RETURN" else "REJECT"
            for (rule in family.filter { it.trust == trust && it.uid != null }) {
                appendLine("$cmd -A $CHAIN -m owner --uid-owner ${rule.uid} -d ${rule.cidr} -j $target")
            }
            for (rule in family.filter { it.trust == trust && it.uid == null }) {
                appendLine("$cmd -A $CHAIN -d ${rule.cidr} -j $target")
            }
        }
        for (uid in plan.blockedUids.sorted()) {
            appendLine("$cmd -A $CHAIN -m owner --uid-owner $uid -j REJECT")
        }
        // redirected domain-rule apps: QUIC (udp/443) rejected; on IPv6,
        // which the nat redirect does not cover, TCP as well
        for (uid in plan.tcpOnlyUids.sorted()) {
            appendLine("$cmd -A $CHAIN -m owner --uid-owner $uid -p udp --dport 443 -j REJECT")
            // The nat chain is IPv4 only, so IPv6 TCP from these apps would otherwise bypass the
            // redirect.
            if (ipv6) appendLine("$cmd -A $CHAIN -m owner --uid-owner $uid -p tcp -j REJECT")
        }
        // Delete then insert leaves exactly one jump, at the top of OUTPUT.
        appendLine("$cmd -D OUTPUT -j $CHAIN 2>/dev/null")
        appendLine("$cmd -I OUTPUT -j $CHAIN")
    }

    // Only apps in the plan are redirected to their port; local ranges and DNS stay direct.
    internal fun buildNat(plan: Plan, appUid: Int): String = buildString {
        // No nat chain when nothing is redirected; reinstall has already torn down any old one.
        if (plan.portByUid.isEmpty()) return@buildString
        appendLine("iptables -t nat -N $NAT_CHAIN 2>/dev/null")
        appendLine("iptables -t nat -F $NAT_CHAIN")
        // The proxy's own outbound connections must not be redirected back into its inbound.
        appendLine("iptables -t nat -A $NAT_CHAIN -m owner --uid-owner $appUid -j RETURN")
        for (cidr in bypassCidrs) {
            appendLine("iptables -t nat -A $NAT_CHAIN -d $cidr -j RETURN")
        }
        // DNS over TCP goes out directly.
        appendLine("iptables -t nat -A $NAT_CHAIN -p tcp --dport 53 -j RETURN")
        for ((uid, port) in plan.portByUid) {
            // Only TCP is redirected; UDP leaves unchanged.
            appendLine("iptables -t nat -A $NAT_CHAIN -p tcp -m owner --uid-owner $uid -j REDIRECT --to-ports $port")
        }
        appendLine("iptables -t nat -D OUTPUT -j $NAT_CHAIN 2>/dev/null")
        appendLine("iptables -t nat -I OUTPUT -j $NAT_CHAIN")
    }

    /** Removes the app rules, nothing else. Idempotent. */
    fun buildTeardown(): String = buildString {
        for (cmd in listOf("iptables", "ip6tables")) {
            // The jump must go before -X, since a referenced or non-empty chain cannot be deleted.
            // || true keeps later steps running when the chain is missing.
            appendLine("$cmd -D OUTPUT -j $CHAIN 2>/dev/null || true")
            appendLine("$cmd -F $CHAIN 2>/dev/null || true")
            appendLine("$cmd -X $CHAIN 2>/dev/null || true")
        }
        appendLine("iptables -t nat -D OUTPUT -j $NAT_CHAIN 2>/dev/null || true")
        appendLine("iptables -t nat -F $NAT_CHAIN 2>/dev/null || true")
        appendLine("iptables -t nat -X $NAT_CHAIN 2>/dev/null || true")
    }

    /**
     * Rewrites the whole rule set for the active tunnel session in one
     * root script. @return false when rules could not be installed.
     */
    fun reinstall(context: Context): Boolean {
        // Read once so teardown and setup use the same plan. With no plan the script only removes
        // the rules.
        val plan = activePlan
        val script = buildString {
            append(buildTeardown())
            if (plan != null) append(buildSetup(plan, context.applicationInfo.uid))
        }
        val result = RootShell.runScript(context, "firewall_rules.sh", script)
        if (!result.success) {
            LogUtil.e("fish.shrimp.ng", "RootFirewall: rules could not be installed:\n${result.output}")
        }
        return result.success
    }
}
