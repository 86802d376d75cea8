/*
 * Writes a fully populated NewspaperFilter into an Android Parcel under Robolectric and checks
 * that CREATOR rebuilds every setting. The filter is a clone of a country filter with region,
 * category chain, query, ids, book option, pin, columns and language set. The parcel therefore has
 * to carry nested objects, such as the parent filter and the category's parent, as well as plain
 * fields.
 */
package com.evsanor.pressreader.android.core.catalog

import android.os.Parcel
import app.catalog3.Category
import app.catalog3.Language
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NewspaperFilterParcelTest {

    @Test
    fun aFilterReadBackFromItsParcelHasTheSameSettings() {
        val country = NewspaperFilter(NewspaperFilter.ViewMode.All, "Canada", NewspaperFilter.SortOrder.Title)
        val region = country.clone().apply {
            subCategory = Category("12", "ontario").apply { displayName = "Ontario"; depth = 2; parent = Category("1", "canada") }
            setRegionName("Ontario")
            setRegionKey("region.ontario")
            parentFilter = country
            query = "star"
            cids = listOf("a1", "b2")
            bookFilter = NewspaperFilter.Option(NewspaperFilter.Option.Type.FEATURED, "g7").apply { seriesId = "s3" }
            isPinned = true
            columns = arrayOf("cid", "title")
            language = Language(3, "Deutsch", "de")
        }

        val parcel = Parcel.obtain()
        region.writeToParcel(parcel, 0)
        // Writing leaves the parcel's position at the end of its data, so it must be rewound to 0
        // or createFromParcel would read nothing of what was written.
        parcel.setDataPosition(0)
        val read = NewspaperFilter.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(region, read)
        assertEquals("region.ontario", read.key)
        assertEquals("Ontario", read.regionName)
        assertEquals("star", read.query)
        assertEquals(listOf("a1", "b2"), read.cids)
        assertEquals("s3", read.bookFilter.seriesId)
        assertEquals(true, read.isPinned)
        assertEquals(listOf("cid", "title"), read.columns.toList())
        assertEquals("Ontario", read.subCategory!!.displayName)
        assertEquals("1", read.subCategory!!.parent!!.id)
        assertEquals(country, read.parentFilter)
        // The parent is expected back with no parent of its own, and the read filter is expected
        // to equal its own regionFilter.
        assertNull(read.parentFilter.parentFilter)
        assertEquals(read, read.regionFilter)
        assertEquals(listOf("de", region.language.mName, "3"), read.language.let { listOf(it.mIso, it.mName, it.mNewspaperCount.toString()) })
    }
}
