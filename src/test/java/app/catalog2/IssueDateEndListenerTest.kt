/*
 * Checks that IssueDateEndListener parses an element's text as a yyyy-MM-dd date into the held
 * IssueDateInfo, and leaves the date null for text in another pattern.
 */
package app.catalog2

import app.downloads.BooleanHolder
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Locale

class IssueDateEndListenerTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an undated entry.
     */
    private val holder = BooleanHolder(IssueDateInfo())

    @Test
    fun theElementTextIsTheIssueDateOfTheCurrentEntry() {
        IssueDateEndListener(holder).end("2024-03-05")

        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2024-03-05"), holder.value.date)
    }

    @Test
    fun aMalformedDateLeavesTheEntryUndated() {
        IssueDateEndListener(holder).end("05/03/2024")

        assertNull(holder.value.date)
    }
}
