package app.reading

import app.services.resources.TranslationList

/** A screen that shows an article and can switch the language it is shown in. */
interface ArticleLanguageHost {
    /** The iso code of the language the article is shown in; null while it is not translated. */
    val translatedLanguageIso: String?

    /** Takes the language the reader picked for the article. */
    fun setLanguageListener(translation: TranslationList.Language)
}
