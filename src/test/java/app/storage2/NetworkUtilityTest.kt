/*
 * Checks two helpers that turn network outcomes into Kotlin Results. getResponseBody makes an
 * error HTTP status a failed IOException whose message starts with the code. safeApiCall wraps
 * anything its block throws in an IOException.
 */
package app.storage2

import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response

class NetworkUtilityTest {
    @Test
    fun anErrorStatusBecomesAFailureNamingTheStatus() {
        // An empty plain-text body is enough, since only the 404 status should reach the message.
        val response = Response.error<String>(404, "".toResponseBody("text/plain".toMediaType()))

        val result = getResponseBody(response)

        assertTrue(result.exceptionOrNull() is IOException)
        assertTrue(result.exceptionOrNull()!!.message!!.startsWith("404 "))
    }

    @Test
    fun aThrowingCallBecomesAnIoFailure() = runBlocking {
        val result = safeApiCall<String> { throw IllegalStateException("offline") }

        assertTrue(result.exceptionOrNull() is IOException)
        // The wrapped message is the thrown exception's toString, class name then message.
        assertEquals("java.lang.IllegalStateException: offline", result.exceptionOrNull()!!.message)
    }
}
