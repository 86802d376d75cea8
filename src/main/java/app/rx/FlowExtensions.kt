package app.rx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

fun Flow<Result<Any?>>.mapResult(transform: suspend (Any?) -> Any?): ResultMapFlow {
    return ResultMapFlow(this, transform)
}

/**
 * Returns at once; the send runs in a new coroutine, so order between separate calls is not
 * guaranteed.
 */
fun <T : Any?> SendChannel<T>.sendValue(coroutineScope: CoroutineScope, value: T) {
    coroutineScope.launch(coroutineScope.coroutineContext) {
        send(value)
    }
}
