/*
 * mapResult maps only the successes of a flow of Result through ResultMapFlow, and sendValue
 * launches a coroutine in the given scope to send without suspending the caller.
 */
package app.rx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
fun <T, R> Flow<Result<T>>.mapResult(transform: suspend (T) -> R): Flow<Result<R>> {
    // The casts erase T and R, so a single untyped ResultMapFlow serves every pair of types.
    return ResultMapFlow(this, transform as suspend (Any?) -> Any?) as Flow<Result<R>>
}

fun <T : Any?> SendChannel<T>.sendValue(coroutineScope: CoroutineScope, value: T) {
    coroutineScope.launch(coroutineScope.coroutineContext) {
        send(value)
    }
}
