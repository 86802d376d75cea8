package app.rx

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ResultMapFlow(
    val upstream: Flow<Result<Any?>>,
    val transform: suspend (Any?) -> Any?
) : Flow<Result<Any?>> {

    override suspend fun collect(collector: FlowCollector<Result<Any?>>) {
        // Each upstream result is mapped and emitted in order, with one emission per upstream
        // item.
        upstream.collect { result ->
            // Failures pass through unchanged; exceptions from transform are not caught
            collector.emit(result.map { transform(it) })
        }
    }
}
