/*
 * STAND-IN for the update server (https://updates.example, not reachable here): an HTTPS server on this machine
 * that serves the files under a folder it is given (the release manifests under releases/ and the APKs they name),
 * a Range request "bytes=<from>-" as 206 with the rest of the file, and 404 for a file it lacks. It sends at most
 * [bytesPerSecond] bytes a second when that is above 0. Tests and runs reach it by the name through the JVM's
 * settings (a hosts file and a trust store, see README); the app's URLs stay as they are.
 */
package updates

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.Closeable
import java.io.File
import java.io.RandomAccessFile
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class UpdateServer(
    private val root: File,
    keyStore: File,
    password: String,
    port: Int = 443,
    private val bytesPerSecond: Long = 0,
) : Closeable {
    /** The requests so far, as "<path> <Range header or ->". */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    private val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply {
            init(KeyStore.getInstance("PKCS12").apply { keyStore.inputStream().use { load(it, password.toCharArray()) } },
                password.toCharArray())
        }
        httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) })
        createContext("/") { exchange -> exchange.use { serve(it) } }
        executor = Executors.newCachedThreadPool { Thread(it, "update-server").apply { isDaemon = true } }
        start()
    }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val range = exchange.requestHeaders.getFirst("Range")
        requests += "$path ${range ?: "-"}"
        val file = File(root, path)
        if (".." in path || !file.isFile) return exchange.sendResponseHeaders(404, -1)
        val length = file.length()
        val from = range?.let { Regex("bytes=(\\d+)-").matchEntire(it) }?.groupValues?.get(1)?.toLong()?.takeIf { it < length }
        if (from != null) {
            exchange.responseHeaders.add("Content-Range", "bytes $from-${length - 1}/$length")
            exchange.sendResponseHeaders(206, length - from)
        } else {
            exchange.sendResponseHeaders(200, length)
        }
        RandomAccessFile(file, "r").use { input ->
            input.seek(from ?: 0)
            val buffer = ByteArray(if (bytesPerSecond > 0) minOf(bytesPerSecond, 64L * 1024).toInt() else 64 * 1024)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                exchange.responseBody.write(buffer, 0, read)
                if (bytesPerSecond > 0) Thread.sleep(read * 1000L / bytesPerSecond)
            }
        }
    }

    override fun close() = server.stop(0)
}
