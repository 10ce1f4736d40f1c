package dev.ralnorix.rynet.core

/** Receives one ping result at a time from [Native.ping]. */
fun interface PingSink {
    /**
     * Native code calls this for each result, so its name and parameter types must stay unchanged.
     */
    fun result(name: String, ms: Int, error: String)
}
