package utils

/** Fills the placeholders of a text ("{price}" and the like) with their values, as the text is shown. */
object Placeholders {
    @JvmStatic
    fun replace(text: String, values: Map<String, String?>): String {
        var result = text
        for ((placeholder, value) in values) {
            result = result.replace(placeholder, value ?: "")
        }
        return result
    }
}
