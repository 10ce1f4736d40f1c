/*
 * Stand-in for MMKV (com.tencent:mmkv), whose native library can't load on this JVM: only the members
 * MmkvManager calls. Each store is a file under the app's files dir (files/mmkv/<id>) holding its values as
 * one JSON object of strings, written whole on every change; a store reads its file again when another
 * process changed it. Writing a null string removes the key.
 */
package com.tencent.mmkv

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

class MMKV private constructor(private val file: File) {
    private var text: String? = null
    private var values = LinkedHashMap<String, String>()

    @Synchronized
    fun encode(key: String, value: Boolean) = put(key, value.toString())

    @Synchronized
    fun encode(key: String, value: Long) = put(key, value.toString())

    @Synchronized
    fun encode(key: String, value: String?) = put(key, value)

    @Synchronized
    fun decodeBool(key: String, defaultValue: Boolean) = values[key]?.toBooleanStrictOrNull() ?: defaultValue

    @Synchronized
    fun decodeLong(key: String, defaultValue: Long) = values[key]?.toLongOrNull() ?: defaultValue

    @Synchronized
    fun decodeString(key: String, defaultValue: String? = null): String? = values[key] ?: defaultValue

    /** The keys in the order they were first written. */
    @Synchronized
    fun allKeys(): Array<String> = values.keys.toTypedArray()

    @Synchronized
    fun checkContentChangedByOuterProcess() {
        val current = if (file.isFile) file.readText() else null
        if (current == text) return
        text = current
        values = current?.let { gson.fromJson<LinkedHashMap<String, String>>(it, mapType) } ?: LinkedHashMap()
    }

    private fun put(key: String, value: String?): Boolean {
        checkContentChangedByOuterProcess()
        if (value == null) values.remove(key) else values[key] = value
        val json = gson.toJson(values)
        // Written aside and renamed, so a reader in another process never sees half a file.
        val part = File(file.path + ".part")
        part.writeText(json)
        if (!part.renameTo(file)) return false
        text = json
        return true
    }

    companion object {
        const val MULTI_PROCESS_MODE = 2

        private val gson = Gson()
        private val mapType = object : TypeToken<LinkedHashMap<String, String>>() {}.type
        private var root: File? = null
        private val stores = HashMap<String, MMKV>()

        /**
         * Must run before any store is opened (at app start); returns the folder the stores live in. Stores
         * opened after it are read from their files afresh.
         */
        @JvmStatic
        fun initialize(context: Context): String = synchronized(stores) {
            val dir = File(context.filesDir, "mmkv").apply { mkdirs() }
            root = dir
            stores.clear()
            dir.path
        }

        /** One instance per store; [mode] is always MULTI_PROCESS_MODE here. */
        @JvmStatic
        fun mmkvWithID(mmapID: String, mode: Int): MMKV = synchronized(stores) {
            val dir = checkNotNull(root) { "MMKV.initialize was not called" }
            stores.getOrPut(mmapID) { MMKV(File(dir, mmapID)).apply { checkContentChangedByOuterProcess() } }
        }
    }
}
