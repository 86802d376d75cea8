package util

import java.net.URLEncoder

/**
 * Fills an event URL template: each tag (such as "{cid}") is replaced by its value, URL-encoded.
 */
object TemplateRenderer {
    @JvmStatic
    fun render(template: String, tags: Map<String, Any?>): String {
        var result = template
        for ((tag, value) in tags) {
            result = result.replace(tag, URLEncoder.encode(value?.toString() ?: "", "UTF-8"))
        }
        return result
    }
}
