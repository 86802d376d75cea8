/*
 * Turns the user-settings JSON into TranslationDialog.deviceLanguages. It keeps each
 * DefaultLocales entry's language prefix in first-seen order, and uses just "en" when the key is
 * absent.
 */
package app.collections

import com.google.gson.JsonElement

object LanguageCatalogParser : (JsonElement) -> Unit {
    override fun invoke(p1: JsonElement) {
        // The set drops repeats: for example, ["en-US", "en-GB", "fr"] becomes {en, fr}.
        val instance = LinkedHashSet<String>()
        val defaultLocales = p1.asJsonObject
        if (defaultLocales.has("DefaultLocales")) {
            // Keep only the language part of each locale tag
            defaultLocales.getAsJsonArray("DefaultLocales")
                .map(JsonElement::getAsString)
                .forEach { locale ->
                    instance.add(locale.split("-")[0])
                }
        } else {
            instance.add("en")
        }
        TranslationDialog.deviceLanguages = instance.toSet()
    }
}
