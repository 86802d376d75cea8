/*
 * Checks Category. When built from an XML element, the display name and slug fall back to the
 * name, order defaults to 0, the passed number becomes the timestamp, and a non-numeric order
 * throws. Equality and hash ignore order but not the parent.
 */
package app.catalog3

import app.xml.XmlNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class CategoryTest {
    /**
     * Builds a node by parsing one element's XML text.
     */
    private fun node(xml: String) = XmlNode().apply { parseString(xml) }

    @Test
    fun displayNameAndSlugFallBackToTheNameAndTheServiceIdIsKept() {
        val category = Category.CategoryFactory.fromAttributes(42L, node("""<category id="7" name="World"/>"""))

        assertEquals("7", category.id)
        assertEquals("World", category.displayName)
        assertEquals("World", category.slug)
        assertEquals(0, category.order)
        assertEquals(42L, category.timestamp)
    }

    @Test(expected = NumberFormatException::class)
    fun aNonNumericOrderFailsTheParse() {
        Category.CategoryFactory.fromAttributes(1L, node("""<category name="World" order="first"/>"""))
    }

    @Test
    fun equalityIgnoresTheOrderButNotTheParent() {
        val a = Category("7", "World").apply { order = 1 }
        val b = Category("7", "World").apply { order = 5 }
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())

        // Only the parent now differs, and that alone makes the two unequal even though id and
        // name still match.
        b.parent = Category("1", "News")
        assertNotEquals(a, b)
    }
}
