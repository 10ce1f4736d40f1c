package com.belvetec.ang.util

import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.Credentials
import okhttp3.OkHttpClient

object HttpUtil {
    /**
     * An HTTP client that gives up after [timeoutMs] to connect or between reads. [port] 0 goes direct; any
     * other goes through the app's local HTTP proxy on 127.0.0.1:[port], signing in with [user] and [pass]
     * when the proxy asks and both are set. [followRedirects] follows redirects, to https and back too.
     */
    fun buildOkHttpClient(timeoutMs: Int, port: Int, user: String?, pass: String?, followRedirects: Boolean): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .followRedirects(followRedirects)
            .followSslRedirects(followRedirects)
        if (port == 0) return builder.proxy(Proxy.NO_PROXY).build()
        builder.proxy(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", port)))
        if (user != null && pass != null) {
            builder.proxyAuthenticator { _, response ->
                // Credentials the proxy already refused are not sent again.
                if (response.request.header("Proxy-Authorization") != null) null
                else response.request.newBuilder().header("Proxy-Authorization", Credentials.basic(user, pass)).build()
            }
        }
        return builder.build()
    }
}
