/*
 * Builds a callback for a language choice that opens the captured article in the results view with
 * that language, or does nothing when the article is null.
 */
package app.publications.callbacks

import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import app.article2.Article
import app.services.resources.TranslationList as Translation

fun articleSelectedLambda(article: Article?, view: SearchResultsArticlesView): (Translation.Language?) -> Unit {
    return { language ->
        if (article != null) {
            view.openArticleWithOptions(article, language)
        }
    }
}
