package com.belvetec.ang.root

import android.content.Context
import com.belvetec.ang.util.LogUtil
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Runs shell scripts as root.
 *
 * Scripts are written to the app's private directory and executed as a file through `su -c`.
 */
object RootShell {

    /** Result of a command: exit status plus everything it printed. */
    data class Result(val code: Int, val output: String) {
        val success: Boolean get() = code == 0
    }

    /**
     * Writes [script] into our own scripts directory and runs it with `sh` as root.
     * Returns once the script has finished.
     */
    fun runScript(context: Context, name: String, script: String): Result {
        val dir = File(context.filesDir, "root").apply { mkdirs() }
        val file = File(dir, name)
        file.writeText(script)
        file.setExecutable(true, false)
        return exec("sh ${file.absolutePath}")
    }

    /**
     * Runs a single root command through `su -c` and waits for it to finish,
     * giving up after [timeoutSeconds].
     */
    fun exec(command: String, timeoutSeconds: Long = 30): Result {
        return try {
            val process = ProcessBuilder("su", "-c", command)
                .redirectErrorStream(true)
                .start()
            // The output is read to EOF on its own thread, so the timeout holds even if the process
            // never closes its output. Merging stderr leaves one stream to drain, so a full pipe
            // cannot stall the script.
            var output = ""
            val reader = thread(isDaemon = true) { output = process.inputStream.bufferedReader().use { it.readText() } }
            reader.join(TimeUnit.SECONDS.toMillis(timeoutSeconds))
            if (reader.isAlive || !process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
                process.destroy()
                LogUtil.e("fish.shrimp.ng", "RootShell: timed out: $command")
                // -1 is also returned when su cannot start, so success is false in both cases.
                return Result(-1, output)
            }
            Result(process.exitValue(), output).also {
                if (!it.success) {
                    LogUtil.w("fish.shrimp.ng", "RootShell: '$command' exited ${it.code}: ${it.output.trim()}")
                }
            }
        } catch (e: Exception) {
            LogUtil.e("fish.shrimp.ng", "RootShell: failed to run '$command'", e)
            // A failed start is reported as a Result rather than thrown, with the exception text
            // as output.
            Result(-1, e.message ?: e.javaClass.simpleName)
        }
    }
}
