package app.util2

// All logging calls are no-ops.
object Logger {
    fun info(msg: String, tag: String = "SmartHome") {
    }

    fun debug(msg: String, tag: String = "SmartHome") {
    }

    fun warn(msg: String, tag: String = "SmartHome", e: Throwable? = null) {
    }

    fun error(msg: String, tag: String = "SmartHome", e: Exception? = null) {
    }
}
