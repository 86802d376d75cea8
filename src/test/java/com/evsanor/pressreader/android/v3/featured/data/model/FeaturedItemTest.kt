/*
 * Checks that Gson turns each featured entry into the subclass its "type" field names, that a kind
 * it does not know becomes null in place, and that a featured collection keeps only its
 * publication entries, in their order.
 */
package com.evsanor.pressreader.android.v3.featured.data.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class FeaturedItemTest {
    /**
     * The TypeToken keeps the list's element type, which plain generics lose, so Gson can read
     * each element as a FeaturedItem.
     */
    private val listType = object : TypeToken<List<FeaturedItem?>>() {}.type

    @Test
    fun typeChoosesTheEntryAndUnknownKindsAreNull() {
        val json = """[
            {"type":"publication","payload":{"id":5,"cid":"c1"}},
            {"type":"Document","payload":{"id":"d1","title":"T","files":[{"id":"f","mimeType":"application/pdf"}]}},
            {"type":"banner"},
            {"type":"video","payload":{}}
        ]"""
        val items: List<FeaturedItem?> = Gson().fromJson(json, listType)
        assertEquals("c1", (items[0] as FeaturedItem.PublicationItem).payload.cid)
        val document = items[1] as FeaturedItem.DocumentItem
        assertEquals("d1", document.payload.getDocument().id)
        assertEquals("application/pdf", document.payload.files!![0].mimeType)
        // A banner has no payload and maps to the one shared BannerItem object.
        assertSame(FeaturedItem.BannerItem, items[2])
        // The unknown "video" kind still takes a slot as null, which is why the list holds four
        // entries.
        assertNull(items[3])
        assertTrue(items.size == 4)
    }

    /** A featured collection keeps its publication entries, in order; its other entries are left out. */
    @Test
    fun collectionListsOnlyItsPublications() {
        val json = """{"items":[{"type":"publication","payload":{"id":5,"cid":"c1"}},{"type":"Document","payload":{"id":"d1","title":"T"}},
            {"type":"banner"},{"type":"video","payload":{}},{"type":"publication","payload":{"id":6,"cid":"c2"}}]}"""
        // Of the five entries, only the two publications remain, "c1" then "c2".
        assertEquals(listOf("c1", "c2"), Gson().fromJson(json, FeaturedCollection::class.java).items!!.map { it.payload.cid })
    }
}
