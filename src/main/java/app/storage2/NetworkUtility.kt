/*
 * Wraps Retrofit calls so failures come back as Result values instead of thrown exceptions, either
 * once by suspension or as a one-item Flow.
 */
package app.storage2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import retrofit2.Response
import java.io.IOException

/**
 * Calls API and wraps its response into the Result class
 */
suspend fun <T> safeApiCall(apiCall: suspend () -> Response<T>): Result<T> {
    return try {
        // HTTP errors fail through getResponseBody; thrown exceptions are logged and wrapped in
        // IOException.
        getResponseBody(apiCall.invoke())
    } catch (throwable: Exception) {
        timber.log.Timber.e(throwable)
        Result.failure(IOException(throwable))
    }
}

@Suppress("UNCHECKED_CAST")
fun safeApiCallFlow(call: suspend () -> Response<Any?>): Flow<Result<Any?>> {
    // The flow emits one Result; any exception from the call goes to NetworkErrorHandler through
    // catch.
    return flow {
            val response = call()
            emit(getResponseBody(response))
        }.catch(
        NetworkErrorHandler(3, null) as suspend FlowCollector<Result<Any?>>.(Throwable) -> Unit
    )
}

fun <T> getResponseBody(
    response: Response<T>
): Result<T> =
    if (response.isSuccessful && response.body() != null) {
        Result.success(response.body()!!)
    } else {
        response.raw().let {
            Result.failure(IOException("${it.code} ${it.message}"))
        }
    }
