/*
 * Stand-in for the Xray engine's controller (a Go library bound for Android, not available here): only what
 * CoreServiceManager and CoreNativeManager call. It takes a config and, where Xray's own tun carries the VPN,
 * the tun descriptor, refuses a config that is not a JSON object with outbounds as the engine would, and
 * holds both until it is stopped. It opens no ports and forwards no traffic.
 */
package libxray

import com.google.gson.JsonParser

class CoreController {
    /** The config the engine runs; null while stopped. */
    @Volatile
    var config: String? = null
        private set

    /** The tun descriptor the engine reads, or -1 when another part (the hev tunnel) reads it. */
    @Volatile
    var tunFd = -1
        private set

    val isRunning: Boolean get() = config != null

    /** Starts the engine on [config]; throws with the reason when it can't. */
    @Synchronized
    fun startLoop(config: String, tunFd: Int) {
        check(!isRunning) { "Xray is already running" }
        val root = runCatching { JsonParser.parseString(config) }.getOrNull()
            ?.takeIf { it.isJsonObject }?.asJsonObject ?: error("the config is not a JSON object")
        val outbounds = root.get("outbounds")
        check(outbounds != null && outbounds.isJsonArray && outbounds.asJsonArray.size() > 0) { "the config has no outbounds" }
        this.tunFd = tunFd
        this.config = config
    }

    @Synchronized
    fun stopLoop() {
        config = null
        tunFd = -1
    }

    companion object {
        fun version(): String = "Xray stand-in 1.0"
    }
}
