/*
 * Wraps the default MMKV instance in typed get and put calls that never throw. Every read and
 * write runs inside runCatching and hands any failure to Logger.warn. Reads fall back to false, 0
 * or an empty string.
 */
package app.util2

import com.tencent.mmkv.MMKV

object KvStore {
    val instance: KvStore get() = this

    /**
     * The instance is created on the first access of KvStore, so MMKV must already be initialized
     * by then.
     */
    private val kv: MMKV = MMKV.defaultMMKV()

    fun getBoolean(key: String): Boolean {
        return runCatching { kv.decodeBool(key) }
            .onFailure { Logger.warn("catching throwable", "CatchingExt", it) }
            .getOrNull() ?: false
    }

    fun getInt(key: String): Int {
        return runCatching { kv.decodeInt(key) }
            .onFailure { Logger.warn("catching throwable", "CatchingExt", it) }
            .getOrNull() ?: 0
    }

    /**
     * decodeString gives null for a missing key, and this method turns it into an empty string. A
     * stored empty string and an absent key therefore look the same.
     */
    fun getString(key: String): String {
        return runCatching { kv.decodeString(key) }
            .onFailure { Logger.warn("catching throwable", "CatchingExt", it) }
            .getOrNull() ?: ""
    }

    fun putBoolean(key: String, flag: Boolean) {
        runCatching {
            kv.encode(key, flag)
        }.onFailure { Logger.warn("catching throwable", "CatchingExt", it) }
    }

    fun putInt(key: String, number: Int) {
        runCatching {
            kv.encode(key, number)
        }.onFailure { Logger.warn("catching throwable", "CatchingExt", it) }
    }

    fun putLong(key: String, number: Long) {
        runCatching {
            kv.encode(key, number)
        }.onFailure { Logger.warn("catching throwable", "CatchingExt", it) }
    }

    fun putString(key: String, value: String) {
        runCatching {
            kv.encode(key, value)
        }.onFailure { Logger.warn("catching throwable", "CatchingExt", it) }
    }

}
