/*
 * Replaces every occurrence of each placeholder in turn, in the map's iteration order.
 */
package formatting

/**
 * Fills a display text template: each placeholder (such as "{price}") is replaced by its value.
 */
object TemplateFormatter {
    @JvmStatic
    fun format(template: String, placeholders: Map<String, String>): String {
        var result = template
        // A later replacement also acts on any text that an earlier replacement inserted.
        for ((placeholder, value) in placeholders) {
            result = result.replace(placeholder, value)
        }
        return result
    }
}
