/*
 * Checks ErrorMapper.toException on server error JSON. A SubscriptionNotValid status means the
 * issue must be bought, any other StatusText becomes the exception's message, and without a
 * StatusText the whole JSON text is the message.
 */
package app.errors

import com.evsanor.pressreader.android.core.net.exception.IssueBuyingRequiredException
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ErrorMapperTest {
    @Test
    fun subscriptionStatusesMeanTheIssueMustBeBought() {
        val e = ErrorMapper.toException(JsonParser.parseString("""{"StatusText":"SubscriptionNotValid"}"""))
        assertTrue(e is IssueBuyingRequiredException)
    }

    @Test
    fun otherStatusBecomesTheMessage() {
        val e = ErrorMapper.toException(JsonParser.parseString("""{"StatusText":"Busy"}"""))
        assertTrue(e is RuntimeException)
        assertEquals("Busy", e.message)
    }

    @Test
    fun withoutStatusTheJsonIsTheMessage() {
        val e = ErrorMapper.toException(JsonParser.parseString("""{"Code":7}"""))
        // The expected message is the compact JSON text, as Gson writes it.
        assertEquals("""{"Code":7}""", e.message)
    }
}
