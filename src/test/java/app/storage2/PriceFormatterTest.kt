/*
 * Checks that formatPrice gives null for the code XYZ and "$4.99" for 4.99 USD in the US locale.
 */
package app.storage2

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PriceFormatterTest {
    @Test
    fun unknownCurrencyGivesNoPrice() {
        assertNull(PriceFormatter.formatPrice(4.99, "XYZ", Locale.US))
        assertEquals("$4.99", PriceFormatter.formatPrice(4.99, "USD", Locale.US))
    }
}
