package app.storage2

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Formats prices as localized currency text, returning null instead of throwing when formatting
 * fails.
 */
object PriceFormatter {

    fun formatPrice(price: Double, currency: String, locale: Locale): String? {
        try {
            // The locale decides symbol placement and separators, the currency the symbol: 9.99
            // with USD and Locale.US gives $9.99.
            val currencyFormatter = NumberFormat.getCurrencyInstance(locale)
            // Currency.getInstance throws for unknown codes, which lands in the catch and yields
            // null.
            currencyFormatter.currency = Currency.getInstance(currency)
            return currencyFormatter.format(price)
        } catch (e: Exception) {
            timber.log.Timber.tag("PriceUtils")
            timber.log.Timber.d("Currency code is wrong (${currency})")
            return null
        }
    }

    fun formatPriceDefaultLocale(price: Double, currencyCode: String): String? {
        val locale = Locale.getDefault()
        return formatPrice(price, currencyCode, locale)
    }

}
