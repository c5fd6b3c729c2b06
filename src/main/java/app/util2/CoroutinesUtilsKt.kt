/*
 * Runs coroutine work so that failures are caught instead of thrown. Delayed launches drop or
 * report errors. The two IO helpers log any throwable and return null, and the first also toasts a
 * message chosen by exception type. The overloads marked with JvmName only forward to the other
 * functions.
 */
package app.util2

import android.net.ParseException
import com.google.gson.JsonParseException
import com.melrara.base.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException

fun CoroutineScope.delayLaunch(delayTime: Long, block: suspend (CoroutineScope) -> Unit) = launch {
    // The delay and the block share one runCatching, so any throwable from either ends the job
    // quietly, including cancellation during the delay.
    runCatching {
        delay(delayTime)
        block(this)
    }
}

fun CoroutineScope.delayLaunchWithCallback(
    delayTime: Long,
    block: suspend (CoroutineScope) -> Unit,
    exception: () -> Unit
) = launch {
    runCatching {
        delay(delayTime)
        block(this)
    }.onFailure {
        // Runs once for any failure of the delay or the block, cancellation included.
        exception()
    }
}

/**
 * 错误信息会弹框
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T> ioApiWithContext(
    showError: Boolean = true,
    block: suspend () -> T
): T = runCatching {
    // Block runs on the IO dispatcher; any throwable becomes a null result (also where the
    // caller's type is not nullable), so null also means
    // failure.
    withContext(Dispatchers.IO) {
        block()
    }
}.onFailure {
    Logger.instance.warn(msg = "ioApiWithContext error: ${it.message}", throwable = it)
    // Network and parsing exceptions pick a string resource; every other exception type gives an
    // empty message.
    val message = when (it) {
        is ConnectException, is SocketException, is network.ConnectFailedException, is UnknownHostException -> getSafeString(
            R.string.net_connect_failed
        )

        is SSLHandshakeException -> getSafeString(R.string.ssl_failed)
        is JSONException, is ParseException, is JsonParseException -> getSafeString(
            R.string.parse_failed
        )

        is SocketTimeoutException -> getSafeString(R.string.connect_time_out)
        else -> ""
    }
    if (showError) {
        showToast(message)
    }
}.getOrNull() as T

/**
 * 错误信息不会弹框
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T> ioWithContext(block: suspend () -> T): T = runCatching {
    withContext(Dispatchers.IO) {
        return@withContext block()
    }
}.onFailure {
    // Failures are only logged and returned as null, also where the caller's type is not nullable.
    Logger.instance.warn(msg = "ioWithContext error: ${it.message}", throwable = it)
}.getOrNull() as T

fun cancelJob(job: Job?) {
    if (job != null && !job.isCancelled) {
        job.cancel()
    }
}

fun CoroutineScope.safeLaunch(block: suspend CoroutineScope.() -> Unit) {
    // Only the launch call is guarded here, so an exception thrown inside block is not caught by
    // this runCatching.
    runCatching {
        launch {
            block()
        }
    }
}

/**
 * The JVM name is needed because this extension and the top-level cancelJob would both compile to
 * a static method taking a Job.
 */
@JvmName("cancelThisJob")
fun Job?.cancelJob() = cancelJob(this)

/**
 * Renamed on the JVM because it would otherwise share a signature with the safeLaunch extension.
 */
@JvmName("safeLaunchIn")
fun safeLaunch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit) = scope.safeLaunch(block)
