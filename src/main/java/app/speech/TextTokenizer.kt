/*
 * Counts commas, periods and hyphens, then splits on whitespace after turning spaced punctuation,
 * quotes and slashes into spaces. For example, "Hi, there." gives ["Hi", "there."].
 */
package app.speech

internal class TextTokenizer(string: String) {

    val commaCount = string.count { it == ',' }
    val periodCount = string.count { it == '.' }
    val hyphenCount = string.count { it == '-' }
    val words = string
        .replace(", ", " ")
        .replace(". ", " ")
        .replace(".\n", " ")
        .replace("“", " ")
        .replace("”", " ")
        .replace("\"", " ")
        .replace(".\t", " ")
        .replace("- ", " ")
        .replace("/", " ")
        .replace("\\", " ")
        .split("\\s+".toRegex())
}
