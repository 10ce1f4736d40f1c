package dev.ralnorix.rynet.core

import android.app.Service

/**
 * JNI bridge to the native "rynet" library. The native symbols are bound to this
 * class and its method names, so they must not be renamed.
 */
object Native {
    /**
     * Runs once, on first access to this object, so the library is always loaded before any
     * external function is called. If loading fails, initialization of the object throws, and
     * every later access to Native fails as well.
     */
    init {
        System.loadLibrary("rynet")
    }

    /** Describes [text] as rendered by the native side. */
    external fun describe(text: String): String

    /** Flushes pending native log output. */
    external fun flushLog()

    /** Notifies the running instance identified by [handle] that the network changed. */
    external fun networkChanged(handle: Long, dns: String)

    /** Runs a ping with per-server results delivered through [sink]. */
    external fun ping(
        service: Service,
        config: String,
        remarks: String,
        mode: Int,
        parallel: Int,
        timeoutMs: Int,
        sink: PingSink?,
        pingUrl: String,
        tune: String,
    ): String

    external fun setEnglish(en: Boolean)

    /** Passes DER-encoded root certificates to the native side; returns the native count. */
    external fun setRoots(certs: Array<ByteArray>): Int

    /** Starts the core on the TUN fd and returns a handle for [stop] and [networkChanged]. */
    external fun start(
        service: Service,
        tunFd: Int,
        config: String,
        profile: String,
        hosts: String,
        mtu: Int,
        geoDir: String,
        options: String,
    ): Long

    /** Stops the instance identified by [handle]. */
    external fun stop(handle: Long)
}
