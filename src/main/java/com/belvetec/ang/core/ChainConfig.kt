package com.belvetec.ang.core

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Chains the proxy outbounds of an exit config behind the proxy outbounds of
 * an entry config through sockopt dialerProxy.
 *
 * On an unsupported shape the exit is left unchanged and the [Outcome] names
 * the reason.
 */
internal object ChainConfig {
    private const val VIA = "-via"
    const val ENTRY_PREFIX = "chain-in-"
    const val BALANCER_PREFIX = "chain-"

    /**
     * Any other protocol counts as a proxy, and so does a missing one, because protocol() yields
     * "".
     */
    private val NOT_PROXY = setOf("freedom", "blackhole", "dns", "loopback")
    private val UNCHAINABLE_EXIT =
        mapOf("hysteria" to "Hysteria", "hysteria2" to "Hysteria", "wireguard" to "WireGuard")

    sealed interface Outcome {
        data object Chained : Outcome

        data class Skipped(val reason: Reason, val protocol: String = "") : Outcome
    }

    enum class Reason { EXIT_NO_PROXY, EXIT_PROTOCOL, ENTRY_NO_PROXY }

    /** Chain [exit] behind [entry]; on anything unsupported, leave [exit] unchanged. */
    fun apply(
        exit: JsonObject,
        entry: JsonObject,
        probeUrl: String,
    ): Outcome {
        val exitOutbounds = exit.array("outbounds") ?: return Outcome.Skipped(Reason.EXIT_NO_PROXY)
        val exitProxies = exitOutbounds.objects().filter { it.isProxy() }
        if (exitProxies.isEmpty()) return Outcome.Skipped(Reason.EXIT_NO_PROXY)
        // One unchainable exit proxy blocks the whole chain. Every skip returns before the first
        // mutation, which keeps a skipped exit untouched.
        val blocker = exitProxies.firstNotNullOfOrNull { UNCHAINABLE_EXIT[it.protocol()] }
        if (blocker != null) return Outcome.Skipped(Reason.EXIT_PROTOCOL, blocker)

        val entryOutbounds = entry.array("outbounds")?.objects().orEmpty()
        val members = entryMembers(entry, entryOutbounds)
        if (members.isEmpty()) return Outcome.Skipped(Reason.ENTRY_NO_PROXY)

        // Collect every member together with the outbounds its dialerProxy
        // chain passes through; unknown hops are skipped.
        val byTag = LinkedHashMap<String, JsonObject>()
        // With duplicate tags, the later outbound wins.
        for (outbound in entryOutbounds) byTag[outbound.tag()] = outbound
        val taken = LinkedHashMap<String, JsonObject>()

        fun take(outbound: JsonObject) {
            // The taken check ends dialerProxy cycles such as A to B to A, and each shared hop is
            // copied once.
            if (!taken.contains(outbound.tag())) {
                taken[outbound.tag()] = outbound
                outbound.dialerProxy()?.let {
                    byTag[it]?.let(::take)
                }
            }
        }

        members.forEach(::take)
        val chainedEntries =
            taken.entries.map { (_, entryOutbound) ->
                val chainedEntry = entryOutbound.deepCopy()
                // The prefix keeps entry copies from colliding with exit tags.
                chainedEntry.addProperty("tag", ENTRY_PREFIX + entryOutbound.tag())
                // Inner dialerProxy references point at the chain-in- copies.
                chainedEntry.dialerProxy()?.let { chainedEntry.setDialerProxy(ENTRY_PREFIX + it) }
                // Also runs when no hop was found, so no proxySettings is carried into the exit
                // config.
                chainedEntry.remove("proxySettings")
                chainedEntry
            }
        val memberTags = members.map { ENTRY_PREFIX + it.tag() }

        // A single entry member carries every exit proxy directly; several
        // members get one exit copy each.
        val fanOut = memberTags.size != 1
        if (fanOut) {
            copyPerEntryServer(exit, exitOutbounds, exitProxies, memberTags, probeUrl)
        } else {
            // With one member, the exit proxies are chained in place, with no copies and no
            // balancer.
            exitProxies.forEach { it.setDialerProxy(memberTags[0]) }
        }

        // Appended after the exit outbounds, so the exit's first outbound keeps its place.
        chainedEntries.forEach(exitOutbounds::add)
        return Outcome.Chained
    }

    /**
     * Per-entry exit copies: every proxy exit is replaced by one copy per
     * entry member, each chained through that member, and gets a
     * `chain-<tag>` leastPing balancer over its copies. Rules, balancer
     * fallbacks and dialerProxy references to the original tag are rewritten,
     * and the copies are added to the observatory subjects.
     */
    private fun copyPerEntryServer(
        exit: JsonObject,
        exitOutbounds: JsonArray,
        exitProxies: List<JsonObject>,
        memberTags: List<String>,
        probeUrl: String,
    ) {
        // Read before any copy replaces slot 0, because it concerns the first outbound of the
        // unchanged exit.
        val firstIsProxy = exitOutbounds.size() > 0 && exitOutbounds[0].asJsonObject.isProxy()
        val firstCopyOf = LinkedHashMap<String, String>()
        exitProxies.forEachIndexed { index, original ->
            val baseTag = original.tag().ifEmpty { "chain-exit${index + 1}" }
            val copies =
                memberTags.mapIndexed { pass, chainTag ->
                    original.deepCopy().also {
                        it.addProperty("tag", "$baseTag$VIA${pass + 1}")
                        it.setDialerProxy(chainTag)
                    }
                }
            // The copies take the original's slot.
            val slot = (0 until exitOutbounds.size()).first { exitOutbounds[it] === original }
            exitOutbounds.remove(slot)
            // Inserting in reverse at one index keeps pass order: copies A, B at slot 2 become A
            // at 2 and B at 3.
            copies.asReversed().forEach { exitOutbounds.insert(slot, it) }
            firstCopyOf[baseTag] = copies[0].tag()
        }

        val routing = exit.obj("routing") ?: JsonObject().also { exit.add("routing", it) }
        val rules = routing.array("rules") ?: JsonArray().also { routing.add("rules", it) }
        val balancers = routing.array("balancers") ?: JsonArray().also { routing.add("balancers", it) }

        // Rules naming an original exit go to its balancer.
        rules.objects().forEach { rule ->
            val tag = rule.string("outboundTag")
            if (tag != null && firstCopyOf.containsKey(tag)) {
                rule.remove("outboundTag")
                rule.addProperty("balancerTag", "$BALANCER_PREFIX$tag")
            }
        }
        balancers.objects().forEach { balancer ->
            balancer.string("fallbackTag")?.let { balancer.addProperty("fallbackTag", firstCopyOf[it] ?: return@forEach) }
        }
        // Outbounds dialing through an original exit dial through its first copy.
        exitOutbounds.objects().forEach { outbound ->
            outbound.dialerProxy()?.let { outbound.setDialerProxy(firstCopyOf[it] ?: return@forEach) }
        }

        firstCopyOf.forEach { (original, firstCopy) ->
            val balancer =
                JsonObject().apply {
                    addProperty("tag", "$BALANCER_PREFIX$original")
                    // The selector is a prefix: "x-via" matches every copy "x-via1", "x-via2" and
                    // so on.
                    add("selector", JsonArray().apply { add("$original$VIA") })
                    add("strategy", JsonObject().apply { addProperty("type", "leastPing") })
                    addProperty("fallbackTag", firstCopy) // deterministic cold-start member.
                }
            balancers.add(balancer)
        }
        // When the first outbound was a proxy, remaining traffic goes to the
        // first exit's balancer.
        if (firstIsProxy) {
            // Must derive the tag exactly as the balancer loop does for index 0, or the rule names
            // a balancer that does not exist.
            val firstBaseTag = exitProxies[0].tag().ifEmpty { "chain-exit1" }
            val rule =
                JsonObject().apply {
                    addProperty("type", "field")
                    addProperty("network", "tcp,udp")
                    addProperty("balancerTag", "$BALANCER_PREFIX$firstBaseTag")
                }
            // Appended last, so it only catches traffic that no earlier rule matched.
            rules.add(rule)
        }
        // The copies join the observatory subjects unless an existing
        // selector already covers them; without an observatory one is added.
        val copySelectors = firstCopyOf.keys.map { "$it$VIA" }
        // observatory wins when both are present.
        val observatory = exit.obj("observatory") ?: exit.obj("burstObservatory")
        if (observatory != null) {
            val subjects =
                observatory.array("subjectSelector")
                    ?: JsonArray().also { observatory.add("subjectSelector", it) }
            val existing = subjects.strings().toSet()
            // Existing subjects are prefixes, so "a" already covers "a-via" and nothing is added
            // for it.
            copySelectors.filter { tag -> existing.none(tag::startsWith) }.forEach(subjects::add)
        } else {
            exit.add(
                "observatory",
                JsonObject().apply {
                    add("subjectSelector", JsonArray().apply { copySelectors.forEach(this::add) })
                    addProperty("probeUrl", probeUrl)
                    addProperty("probeInterval", "1m")
                    addProperty("enableConcurrency", true)
                },
            )
        }
    }

    private fun JsonObject.isProxy(): Boolean = protocol() !in NOT_PROXY

    /**
     * Lowercased so protocol matching ignores case.
     */
    private fun JsonObject.protocol(): String = string("protocol").orEmpty().lowercase()

    private fun JsonObject.tag(): String = string("tag").orEmpty()

    /**
     * The hop this outbound dials through: its sockopt dialerProxy, else a
     * proxySettings tag.
     */
    private fun JsonObject.dialerProxy(): String? {
        // sockopt takes precedence over proxySettings, and an empty tag counts as no hop.
        obj("streamSettings")?.obj("sockopt")?.string("dialerProxy")?.takeIf(String::isNotEmpty)?.let { return it }
        obj("proxySettings")?.string("tag")?.takeIf(String::isNotEmpty)?.let { return it }
        return null
    }

    /**
     * Points this outbound at [tag] through streamSettings.sockopt.dialerProxy,
     * dropping any proxySettings.
     */
    private fun JsonObject.setDialerProxy(tag: String) {
        remove("proxySettings")
        val sockopt =
            obj("streamSettings")?.obj("sockopt")
                ?: JsonObject().also {
                    // An existing streamSettings is reused; it is only created when missing.
                    val streamSettings = obj("streamSettings") ?: JsonObject().also { made -> add("streamSettings", made) }
                    streamSettings.add("sockopt", it)
                }
        sockopt.addProperty("dialerProxy", tag)
    }

    // Lenient accessors: a missing or wrongly typed value reads as null.

    private fun JsonObject.obj(key: String): JsonObject? = get(key)?.takeIf(JsonElement::isJsonObject)?.asJsonObject

    private fun JsonObject.array(key: String): JsonArray? = get(key)?.takeIf(JsonElement::isJsonArray)?.asJsonArray

    private fun JsonObject.string(key: String): String? =
        get(key)
            ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }
            ?.asString

    private fun JsonArray.objects(): List<JsonObject> = filter(JsonElement::isJsonObject).map { it.asJsonObject }

    private fun JsonArray.strings(): List<String> =
        filter { it.isJsonPrimitive && it.asJsonPrimitive.isString }
            .map { it.asString }

    private fun JsonArray.insert(
        index: Int,
        element: JsonElement,
    ) {
        // JsonArray has no positional insert, so the tail is saved, cut off and re-added after the
        // element; an index equal to size() simply appends.
        val tail = (index until size()).map(this::get)
        while (size() > index) remove(size() - 1)
        add(element)
        tail.forEach(this::add)
    }

    /**
     * The entry's proxy outbounds to chain through: those its balancers
     * select, else the one tagged `proxy`, else the first.
     */
    private fun entryMembers(
        entry: JsonObject,
        entryOutbounds: List<JsonObject>,
    ): List<JsonObject> {
        val proxies = entryOutbounds.filter { it.isProxy() }
        val balancers = entry.obj("routing")?.array("balancers")?.objects().orEmpty()
        val selectors = balancers.flatMap { it.array("selector")?.strings().orEmpty() }
        if (selectors.isNotEmpty()) {
            // Balancer selectors match tags by prefix.
            val selected = proxies.filter { proxy -> selectors.any { proxy.tag().startsWith(it) } }
            if (selected.isNotEmpty()) return selected
        }
        // This is empty only when the entry has no proxy outbound.
        return listOfNotNull(proxies.firstOrNull { it.tag() == "proxy" } ?: proxies.firstOrNull())
    }
}
