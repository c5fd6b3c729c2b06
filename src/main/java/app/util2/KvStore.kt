package app.util2

import com.tencent.mmkv.MMKV

/**
 * Reads return false, 0 or an empty string when the call throws or gives null.
 */
object KvStore {
    /**
     * Created once, when KvStore is first used.
     */
    private val kv: MMKV = MMKV.h()

    fun getBoolean(key: String): Boolean {
        return runCatching { kv.c(key) }
            .onFailure { Logger.warn("catching throwable", "CatchingExt", it) }
            .getOrNull() ?: false
    }

    fun getInt(key: String): Int {
        return runCatching { kv.d(key) }
            .onFailure { Logger.warn("catching throwable", "CatchingExt", it) }
            .getOrNull() ?: 0
    }

    fun getString(key: String): String {
        return runCatching { kv.e(key) }
            .onFailure { Logger.warn("catching throwable", "CatchingExt", it) }
            .getOrNull() ?: ""
    }

    /**
     * Failures are only passed to Logger, which does nothing, so a failed write is silent.
     */
    fun putBoolean(key: String, flag: Boolean) {
        runCatching {
            kv.p(key, flag)
        }.onFailure { Logger.warn("catching throwable", "CatchingExt", it) }
    }

    fun putInt(key: String, number: Int) {
        runCatching {
            kv.l(key, number)
        }.onFailure { Logger.warn("catching throwable", "CatchingExt", it) }
    }

    fun putLong(key: String, number: Long) {
        runCatching {
            kv.m(key, number)
        }.onFailure { Logger.warn("catching throwable", "CatchingExt", it) }
    }

    fun putString(key: String, value: String) {
        runCatching {
            kv.n(key, value)
        }.onFailure { Logger.warn("catching throwable", "CatchingExt", it) }
    }

}
