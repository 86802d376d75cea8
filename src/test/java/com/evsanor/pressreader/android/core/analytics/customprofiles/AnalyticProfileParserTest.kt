/*
 * Checks how AnalyticProfile.AnalyticProfileParser maps a Gson JSON tree to a profile. It accepts
 * either capitalisation of config and of the event keys, and it turns the events array into a map
 * from name to pattern. Absent fields fall back to -1, null and 0, and a config with no events
 * array gives a null config.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AnalyticProfileParserTest {
    private fun parse(json: String) =
        AnalyticProfile.AnalyticProfileParser.parse(JsonParser.parseString(json))

    @Test
    fun readsTheFirstSpellingPresentOfEachField() {
        val profile = parse(
            """{"trackerType":2,"Id":"p1","TrackerId":"UA-1","Version":7,
               "Config":{"events":[{"name":"issue.open","pattern":"https://t/{cid}"}]}}"""
        )
        // The top-level keys mix their spellings, yet each is expected to reach type, id,
        // trackerID and version.
        assertEquals(2, profile.type)
        assertEquals("p1", profile.id)
        assertEquals("UA-1", profile.trackerID)
        assertEquals(7L, profile.version)
        assertEquals("https://t/{cid}", profile.config.events["issue.open"])
    }

    @Test
    fun capitalisedEventsAreReadWithCapitalisedKeys() {
        val profile = parse("""{"config":{"Events":[{"Name":"a","Pattern":"u1"},{"Name":"a","Pattern":"u2"}]}}""")
        // a later duplicate name overwrites the earlier one
        assertEquals(mapOf("a" to "u2"), profile.config.events)
    }

    @Test
    fun missingFieldsGiveTheDefaults() {
        val profile = parse("""{"config":{"other":[]}}""")
        assertEquals(-1, profile.type)
        assertNull(profile.id)
        // -1 counts as absent, and with no version at all it becomes 0
        assertEquals(0L, profile.version)
        assertNull(profile.config)
    }
}
