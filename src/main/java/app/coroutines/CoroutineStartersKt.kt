@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * 以失败结果恢复当前续体，随后重新抛出该异常。
 *
 * @receiver 需要接收失败结果的续体
 * @param e 启动协程时产生的异常
 */
internal fun Continuation<*>.resumeWithFailure(e: Throwable): Nothing {
    // Completion gets the failure first so whoever awaits it sees the error, and the rethrow then
    // reports it to this caller as well, hence the Nothing return type.
    resumeWith(Result.failure(e))
    throw e
}

/**
 * 拦截已创建的协程，并以可取消的方式恢复其执行。
 * 若恢复过程中抛出异常，则以失败结果恢复 [completion] 并重新抛出该异常。
 *
 * @receiver 已创建、尚未开始执行的协程
 * @param completion 启动失败时需要接收异常的续体
 */
@InternalCoroutinesApi
internal fun Continuation<Unit>.startCoroutineIntercepted(completion: Continuation<*>) {
    // Only errors thrown while dispatching or running the synchronous part land here. After the
    // coroutine suspends, later failures reach completion through the coroutine itself.
    try {
        // 通过调度器拦截该协程，并以可取消的方式恢复执行
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        // 异常
        completion.resumeWithFailure(e)
    }
}

/**
 * 创建协程并以可取消的方式启动
 *
 * @receiver 协程执行体
 * @param completion 运行完成或运行失败时需要调用的回调函数
 */
@InternalCoroutinesApi
internal fun <T> (suspend () -> T).startCoroutine(completion: Continuation<T>) {
    try {
        // 创建协程，通过调度器拦截后以可取消的方式恢复执行
        (createCoroutineUnintercepted(completion).intercepted()).resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithFailure(e)
    }
}

/**
 * 启动可取消的协程
 *
 * @receiver 协程执行体
 * @param receiver 传给协程执行体的接收者
 * @param completion 运行完成或运行失败时需要调用的回调函数
 * @param onCancellation 运行取消时需要调用的回调函数
 */
@InternalCoroutinesApi
internal fun <R, T> (suspend (R) -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) = try {
    // onCancellation goes to resumeCancellableWith. When it is null, no callback is registered for
    // cancellation.
    createCoroutineUnintercepted(receiver, completion).intercepted()
        .resumeCancellableWith(Result.success(Unit), onCancellation)
} catch (e: Throwable) {
    completion.resumeWithFailure(e)
}
