/*
 * Lenient text parsers: "TRUE" gives true and "yes" gives the default; the integer parse is passed
 * to NumberUtils.
 */
package app.util

import util.NumberUtils

/** "true" or "false" in any case; any other text gives the default. */
fun String.toBooleanOrDefault(default: Boolean): Boolean = when {
    equals("true", ignoreCase = true) -> true
    equals("false", ignoreCase = true) -> false
    else -> default
}

/** The decimal number in the text, or the default when there is none. */
fun parseIntOrDefault(default: Int, text: String?): Int = NumberUtils.toIntOrDefault(default, text)
