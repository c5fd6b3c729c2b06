/*
 * Starts suspend lambdas on the calling thread, skipping dispatch and the continuation
 * interceptor. The two start functions install the completion's thread context around the first
 * run and pass any thrown exception to the completion. They resume the completion themselves only
 * when the body returned a value without suspending; a suspended body resumes it later on its own.
 * startUndispatchedOrReturn instead runs a block as the body of a ScopeCoroutine and, through
 * makeCompletingOnce, turns an immediate result into a return value, a thrown exception or
 * COROUTINE_SUSPENDED.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * 在当前线程中不经调度直接执行协程代码
 *
 * @receiver 协程执行体
 * @param completion 协程执行完成的续传
 */
internal fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    // 通知调试探针协程已创建，得到用于恢复结果的续体
    val safe = probeCoroutineCreated(completion)
    // 参数
    val result = try {
        val context = completion.context
        // 执行期间切换到协程的线程上下文，结束后恢复
        val oldValue = updateThreadContext(context, null)
        try {
            // 不经拦截器直接执行协程代码
            this.startCoroutineUninterceptedOrReturn(safe)
        } finally {
            // Runs before the outer catch, so the thread's previous context is back in place
            // before the completion sees a failure.
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        //若产生异常则执行失败方法
        safe.resumeWithException(e)
        // 返回
        return
    }
    // 未挂起时直接恢复结果
    if (result !== COROUTINE_SUSPENDED) {
        // 执行成功时调用方法
        safe.resume(result as T)
    }
}

/**
 * 以 [receiver] 为参数，在当前线程中不经调度直接执行协程代码。
 * 协程挂起时直接返回；完成或抛出异常时，结果或异常交给 [completion]。
 *
 * @receiver 协程执行体
 * @param receiver 接收方对象
 * @param completion 协程执行完成的续传
 */
internal fun <R, T> (suspend (R) -> T).startCoroutineUndispatchedWithReceiver(
    receiver: R,
    completion: Continuation<T>
) {
    // 通知调试探针协程已创建，得到用于恢复结果的续体
    val safe = probeCoroutineCreated(completion)
    // 参数
    val result = try {
        val context = completion.context
        // 执行期间切换到协程的线程上下文，结束后恢复
        val oldValue = updateThreadContext(context, null)
        try {
            // 不经拦截器直接执行协程代码
            this.startCoroutineUninterceptedOrReturn(receiver, safe)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        //若产生异常则执行失败方法
        safe.resumeWithException(e)
        // 返回
        return
    }
    // 未挂起时直接恢复结果
    if (result !== COROUTINE_SUSPENDED) {
        // 执行成功时调用方法
        safe.resume(result as T)
    }
}


/**
 * 在当前作用域协程中不经调度直接执行 [block]，挂起时返回 [COROUTINE_SUSPENDED]，否则返回完成后的状态。
 *
 * @param receiver [block] 的接收者
 * @param block 协程执行代码
 */
@InternalCoroutinesApi
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? = try {
    // 执行方法
    block.startCoroutineUninterceptedOrReturn(receiver, this)
} catch (e: Throwable) {
    // Wrapping the exception lets it pass through makeCompletingOnce like any other final state
    // instead of escaping at once.
    CompletedExceptionally(e)
}.let {
    // 判断是否已挂起
    if (it === COROUTINE_SUSPENDED) {
        // 挂起返回
        COROUTINE_SUSPENDED
    } else {
        // 尝试以该结果完成协程
        val state = makeCompletingOnce(it)
        when {
            // The block is done but children are still running, so the caller sees a suspension
            // and the scope completes once they finish.
            state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            // A failed final state is rethrown to the caller, with its stack trace recovered
            // against uCont.
            state is CompletedExceptionally -> throw recoverStackTrace(
                state.cause,
                uCont
            )

            else -> state.unboxState()
        }
    }
}
