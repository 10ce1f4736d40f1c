package com.belvetec.ang.handler

import java.io.File
import java.io.RandomAccessFile

/** Threads of one process wait here: a file lock is held by the whole process. */
private val updateNoticeThreads = Any()

/**
 * Runs [block] holding the lock on `update_notice.lock` in [dir], which every process of the app takes
 * before it changes the update notice or the app icon.
 */
fun <T> withUpdateNoticeLock(dir: File, block: () -> T): T = synchronized(updateNoticeThreads) {
    RandomAccessFile(File(dir, "update_notice.lock"), "rw").use { file ->
        file.channel.lock().use { block() }
    }
}
