/*
 * Article handler that fills a missing byline, and the subtitle with it, from the
 * force_tts_language string, and clears tags when applyFilter is on and tags are disabled in the
 * reading settings.
 */
package app.articles

import android.content.Context
import app.article2.Article
import app.di5.AppRoot
import com.evsanor.theborneopost.android.R

class TtsLanguageInjector(context: Context) : ArticleHandler{
    private val forcedLanguage = context.resources.getString(R.string.force_tts_language)
    private val keepTags = AppRoot.getInstance().appConfiguration.readingSettings.tagsEnabled

    /**
     * Off by default, so tags are kept unless a caller turns this on.
     */
    var applyFilter = false
    override fun onArticle(article: Article) {
        if(forcedLanguage.isNotEmpty() && (article.byline==null || article.byline!!.isEmpty())){
            article.byline = forcedLanguage
            article.subtitle = forcedLanguage
        }

        if(applyFilter && !keepTags){
            article.tags?.clear()
        }
    }

}
