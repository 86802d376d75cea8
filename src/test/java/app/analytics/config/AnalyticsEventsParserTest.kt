/*
 * Checks AnalyticsEventsParser. The analyticsEvents object becomes a map keyed by service name,
 * each entry holding its defaultEnabled flag and per-event isEnabled switches. A root that is not
 * a JSON object is refused.
 */
package app.analytics.config

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

class AnalyticsEventsParserTest {
    @Test
    fun parsesServicesWithTheirEventSwitches() {
        val json = JsonParser.parseString(
            """{"analyticsEvents":{"braze":{"defaultEnabled":false,"events":{"open_issue":{"isEnabled":true}}}}}"""
        )
        val services = AnalyticsEventsParser(json)
        val braze = services.getValue("braze")
        assertEquals(false, braze.defaultEnabled)
        assertEquals(true, braze.events!!.getValue("open_issue").enabled)
    }

    @Test
    fun aNonObjectRootIsRefused() {
        try {
            AnalyticsEventsParser(JsonParser.parseString("[]"))
            // Reached only if the constructor did not throw; any exception other than
            // IllegalStateException escapes the catch and also fails the test.
            throw AssertionError("a JSON array root must be refused")
        } catch (expected: IllegalStateException) {
        }
    }
}
