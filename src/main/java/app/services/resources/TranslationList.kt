/*
 * Builds the translation language catalogue from a JSON object. The init block fills a
 * collation-sorted list and a code-to-language map, and findLanguage resolves a language's pair
 * codes into Language objects the first time that language is requested. Pair codes missing from
 * the map get a new Language named by its Locale display name, or by a string resource for "zt".
 */
package app.services.resources

import android.content.Context
import app.di5.AppRoot
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.evsanor.theborneopost.android.R
import app.logging.Logger2
import java.io.Serializable
import java.util.Locale

class TranslationList(translationObject: JsonObject) {
    val languagesByCode = mutableMapOf<String, Language>()
    val languages = mutableListOf<Language>()

    fun findLanguage(code: String): Language? {
        val language = languagesByCode[code]
        // A null resolvedLanguages marks an unresolved entry, and the sorted result is cached. A
        // null pairCodes leaves it null, so resolution is retried on the next call.
        if(language != null && language.resolvedLanguages == null) {
            language.resolvedLanguages = language.pairCodes?.map {
                languagesByCode[it] ?: Language(it, if(it == "zt") AppRoot.getInstance().context.getString(R.string.languages_zt) else Locale(it).displayName)
            }?.toMutableList()
            language.resolvedLanguages?.let { CollatorSorter.sortByCollation(it) }
        }
        return language
    }

    open class Language(name2ISO: String, displayName: String) : Serializable {
        val code = name2ISO
        var name = displayName

        var pairCodes: List<String>? = null
        var resolvedLanguages: List<Language>? = null

        /**
         * Identity is the code alone, so two entries with the same code but different names are
         * equal.
         */
        final override fun equals(other: Any?): Boolean {
            return other is Language && other.code == code
        }

        final override fun hashCode(): Int {
            return code.hashCode()
        }
    }

    class SimpleLanguage(code: String, name: String) : Language(code, name)

    /**
     * This block runs after the two collections above are initialized, because Kotlin runs
     * initializers in declaration order. A malformed entry throws and is logged, leaving the
     * entries parsed so far unsorted.
     */
    init {
        val appContext = AppRoot.getInstance().context
        val prefs = appContext.getSharedPreferences("translation", Context.MODE_PRIVATE)
        try {
            if (!translationObject.getAsJsonPrimitive("enable").asBoolean) {
                prefs.edit().putBoolean("enabled", false).apply()
            }

            val objLanguages = translationObject.getAsJsonObject("languages")
            objLanguages.entrySet().forEach {
                val code = it.key
                val lObject: JsonObject = it.value.asJsonObject
                val pairArr: JsonArray = lObject.getAsJsonArray("pairs")
                val pairCodes = mutableListOf<String>()
                pairArr.forEach {
                    pairCodes.add(it.asString)
                }

                val name = lObject.get("name").asString

                val language = Language(code, name)
                language.pairCodes = pairCodes
                languages.add(language)
                languagesByCode[code] = language
            }
            CollatorSorter.sortByCollation(languages)
        } catch (e: Exception) {
            Logger2.logger.error(e)
        }

    }
}
