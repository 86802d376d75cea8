/*
 * Static entry points that Java can call through @JvmStatic. Each passes its arguments straight to
 * the kotlinx.coroutines builders and defaults the context to empty and start to DEFAULT.
 * runBlocking goes through runBlockingInContext with an empty context. A separate helper throws on
 * a null provider result.
 */
package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object CoroutineBuilders {
    @JvmStatic
    fun <T> startAsync(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> T
    ): Deferred<T> {
        // The Deferred is a child of scope, so cancelling the scope cancels it, and await()
        // rethrows any exception from block.
        return scope.async(context = context, block = block)
    }

    @JvmStatic
    fun launchWithOptions(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // With CoroutineStart.LAZY the job does not run until start() or join() is called.
        return scope.launch(context = context, start = start, block = block)
    }

    @JvmStatic
    fun <T> runBlockingInContext(
        context: CoroutineContext,
        block: suspend CoroutineScope.() -> T
    ): T {
        // Blocks the calling thread until block and its children finish, then returns block's
        // result.
        return kotlinx.coroutines.runBlocking(context = context, block = block)
    }

    @JvmStatic
    fun <T> runBlocking(
        block: suspend CoroutineScope.() -> T
    ): T {
        return runBlockingInContext(context = EmptyCoroutineContext, block = block)
    }

    @JvmStatic
    suspend fun <T> withContextSuspend(
        context: CoroutineContext,
        block: suspend CoroutineScope.() -> T
    ): T {
        // Suspends the caller, runs block in the merged context, and resumes with its result.
        return withContext(context = context, block = block)
    }

    @JvmStatic
    fun checkNotNullProvides(value: Any?) {
        // Only null fails; any other value passes and nothing is returned.
        if (value == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
    }
}
