/*
 * Checks that PublicationsParser collects publication ids. From an array it takes plain strings
 * and the cid or CID of objects, skipping objects with neither. From an object it reads the Items
 * array, and an object without one gives an empty list.
 */
package app.publications

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

class PublicationsParserTest {

    private fun parse(json: String) = PublicationsParser.instance.parse(JsonParser.parseString(json))

    @Test
    fun readsCidsAndPublicationsOfAnArray() {
        assertEquals(listOf("a1", "b2", "c3"), parse("""["a1", {"cid": "b2"}, {"CID": "c3"}, {"title": "none"}]"""))
    }

    @Test
    fun readsTheItemsOfAnObjectAnswer() {
        assertEquals(listOf("d4"), parse("""{"Items": [{"cid": "d4"}]}"""))
    }

    @Test
    fun answersWithNoListGiveNoCids() {
        assertEquals(emptyList<String>(), parse("""{"Message": "error"}"""))
    }
}
