/*
 * Runnable that reopens the stored article in the router in the chosen language, keeping the
 * router's current display mode and passing null as openArticle's first argument.
 */
package app.dialog2

import app.article2.Article
import app.services.resources.TranslationList as Translation
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment

class LanguageSelectRunnable(
    private val fragment: FlowRouterFragment, private val item: Article,
    private val language: Translation.Language
) : Runnable {
    override fun run() = fragment.run {
        openArticle(null, item, language, displayMode(), false)
    }
}
