package app.storage2

import kotlinx.coroutines.flow.flow
import o30.f0_2
import java.io.IOException

/**
 * Calls API and wraps its response into the Result class
 */
suspend fun <T> safeApiCall(apiCall: suspend () -> f0_2<T>): Result<T> {
    return try {
        getResponseBody(apiCall.invoke())
    } catch (throwable: Exception) {
        r30.a_2.a.d(throwable)
        Result.failure(IOException(throwable))
    }
}

/**
 * Errors thrown inside the flow are left to NetworkErrorHandler rather than caught here.
 */
fun safeApiCallFlow(call: suspend () -> f0_2<Any?>): n10.s_2 {
    return n10.s_2(
        flow {
            val response = call()
            emit(getResponseBody(response))
        },
        NetworkErrorHandler
    )
}

fun <T> getResponseBody(
    response: f0_2<T>
): Result<T> =
    if (response.a.j() && response.b != null) {
        Result.success(response.b)
    } else {
        response.a.let {
            Result.failure(IOException("${it.e} ${it.d}"))
        }
    }
