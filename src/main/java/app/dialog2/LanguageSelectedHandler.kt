/*
 * Handles a language picked for an article. It finds the fragment on top of this router, falling
 * back to the main activity's fragment2 router, and stops unless that fragment is an
 * ArticleLanguageHost. For a FlowFragment with a known article, it either goes through
 * openWithLanguage with a runnable that opens the article in the new language, or it opens the
 * article directly. Any other host is given the language and may get openWithLanguage with no
 * runnable. The Ref is read only when the handler runs, so its element can change after the
 * handler is built.
 */
package app.dialog2

import app.article.ArticleViewType
import app.article2.Article
import app.reading.ArticleLanguageHost
import app.reading.ArticleViewMode
import app.services.resources.TranslationList as Translation
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import kotlin.jvm.internal.Ref

/**
 * Called back on language selection
 *
 * @see [ArticleLanguageHost.setLanguageListener]
 */
class LanguageSelectedHandler(
    private val router: FlowRouterFragment,
    private val item: Article?,
    private val language: Ref.ObjectRef<Translation.Language>
) : (Translation.Language) -> Unit {
    override fun invoke(translation: Translation.Language) = router.run {
        // fall back to the main activity's router when this one shows no fragment
        var referrerFragment: Any? = topBaseFragment
        if (referrerFragment == null) {
            referrerFragment = activityAsMain?.fragment2?.topBaseFragment
        }

        // Both paths below need the host interface, so any other fragment type ends the handler
        // with no effect.
        if (referrerFragment !is ArticleLanguageHost) return@run

        val translationRepository =
            flowViewModel.translationController.autoTranslationRepository
        // This is a single-branch when: if it does not match, control falls through to the generic
        // host path.
        when {
            referrerFragment is FlowFragment && item != null -> {
                // Translation is offered only in text view mode, and only when the repository
                // approves switching from language.element to the picked language for the text
                // view; a null language.element makes the ?: below return without opening
                // anything.
                if (articleViewMode == ArticleViewMode.TextView
                    && translationRepository.shouldOfferTranslation(
                        language.element,
                        translation,
                        ArticleViewType.TEXT_VIEW
                    )
                ) {
                    FlowRouterFragment.openWithLanguage(
                        router,
                        language.element ?: return@run,
                        translation,
                        LanguageSelectRunnable(
                            router,
                            item,
                            translation
                        )
                    )
                } else {
                    openArticle(null, item, translation, articleViewMode, false)
                }
                // Returning here keeps the generic host path below from also running for flow
                // fragments.
                return@run
            }
        }

        referrerFragment.setLanguageListener(translation)
        // The same check as above, but for the article details view type, and the call passes no
        // follow-up runnable.
        translationRepository.run {
            if (articleViewMode == ArticleViewMode.TextView
                && translationRepository.shouldOfferTranslation(
                    language.element,
                    translation,
                    ArticleViewType.ARTICLE_DETAILS
                )
            ) {
                FlowRouterFragment.openWithLanguage(
                    router,
                    language.element ?: return@run,
                    translation,
                    null
                )
            }
        }
    }
}
