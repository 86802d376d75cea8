/*
 * Checks that GsonDateAdapter.deserialize reads a timestamp ending in Z as UTC epoch milliseconds
 * and gives null, not an exception, for text that is no date; type and context are passed as null.
 */
package com.evsanor.pressreader.android.core.utils

import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class GsonDateAdapterTest {
    @Test
    fun readsAServerTimestampAsUtc() {
        val date = GsonDateAdapter().deserialize(JsonPrimitive("2024-03-05T10:20:30Z"), null, null)
        assertEquals(1709634030000L, (date as java.util.Date).time)
    }

    @Test
    fun unreadableTextGivesNullInsteadOfFailing() {
        assertNull(GsonDateAdapter().deserialize(JsonPrimitive("not a date"), null, null))
    }
}
