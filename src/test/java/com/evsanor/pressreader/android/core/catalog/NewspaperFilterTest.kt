/*
 * Checks that NewspaperFilter.clone gives a copy whose sort order, id list and column array change
 * without touching the original, while the service ids carry over; the changed copy is then
 * expected to differ from the original under equals.
 */
package com.evsanor.pressreader.android.core.catalog

import com.evsanor.pressreader.android.core.Service
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class NewspaperFilterTest {
    @Test
    fun aCloneChangesWithoutChangingTheOriginal() {
        val filter = NewspaperFilter(NewspaperFilter.ViewMode.All, "All", NewspaperFilter.SortOrder.Rate)
        filter.setColumns(arrayOf("cid"))
        filter.ids.add("a")
        filter.setService(Service().apply { id = 7 })

        val copy = filter.clone()
        copy.sortOrder = NewspaperFilter.SortOrder.Title
        copy.ids.add("b")
        copy.columns[0] = "date"

        assertEquals(NewspaperFilter.SortOrder.Rate, filter.sortOrder)
        assertEquals(listOf("a"), filter.ids)
        assertEquals("cid", filter.columns[0])
        assertEquals(7L, copy.getServiceIds()[0])
        assertNotEquals(filter, copy)
    }
}
