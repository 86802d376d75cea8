package text

/** Fills templates that mark their placeholders with braces, such as `{account_id}`. */
object TemplateEngine {
    /** Replaces every occurrence of each key in the template with its value (null as empty). */
    fun fill(template: String, values: Map<String, String?>): String =
        values.entries.fold(template) { text, (key, value) -> text.replace(key, value.orEmpty()) }
}
