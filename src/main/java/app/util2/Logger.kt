/*
 * Offers a logging facade with a default tag. The short forms i and log forward to info, and e
 * forwards to error, so tags and throwables go nowhere.
 */
package app.util2

// All logging calls are no-ops.
object Logger {
    val instance: Logger get() = this

    fun info(msg: String, tag: String = "SmartHome") {
    }

    fun i(msg: String, tag: String = "SmartHome") = info(msg, tag)

    fun log(msg: String, tag: String = "SmartHome") = info(msg, tag)

    fun debug(msg: String, tag: String = "SmartHome") {
    }

    fun warn(msg: String, tag: String = "SmartHome", throwable: Throwable? = null) {
    }

    fun error(msg: String, tag: String = "SmartHome", throwable: Throwable? = null) {
    }

    fun e(msg: String, tag: String = "SmartHome", throwable: Throwable? = null) = error(msg, tag, throwable)
}
