/*
 * Shared mutable map of entries; getRadio returns the "radio" entry, or null.
 */
package app.media

object MediaTypeRegistry {
    val entries = mutableMapOf<String, Any>()

    fun getRadio():Any? = entries["radio"]
}
