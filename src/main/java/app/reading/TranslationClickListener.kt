/*
 * Handles two clicks. Kind 0 opens a translation popup over an article details view's badge when
 * translation is enabled, and any other kind submits a registration fragment.
 */
package app.reading

import android.view.Gravity
import android.view.View
import app.browse.AnalyticsEvent
import app.config.DisplayUtils
import app.languages.TranslationLanguages
import app.article.ArticleViewType
import app.translation.TranslationPopupWindow
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsCallbacks
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.TranslationBadgeView
import com.evsanor.theborneopost.android.R
import java.util.Locale
import androidx.appcompat.view.ContextThemeWrapper
import app.reading.ArticleViewMode as DisplayMode

class TranslationClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                with(target as ArticleDetailsView) {
                    if (appConfiguration.features.translationEnabled) {
                        // The popup gets a day/night themed context rather than the view's own
                        // context.
                        val contextThemed = ContextThemeWrapper(context, R.style.Theme_Pressreader_Base_DayNight)
                        val transPopup = TranslationPopupWindow(contextThemed)
                        // Builds a language entry from the article's language code, with its name
                        // shown in the default locale, so "fr" gives "French" on an English
                        // device.
                        val targetLang = TranslationLanguages.Language(article.language, Locale(article.language).displayName)
                        val badge = translationBadge
                        // Auto translation counts as on when the badge is in auto mode or the view
                        // is in text mode.
                        val autoTranslation = badge.mode == TranslationBadgeView.Mode.AUTO_TRANSLATION || mode == DisplayMode.TextView
                        transPopup.bind(targetLang, language, ArticleViewType.ARTICLE_DETAILS, AnalyticsEvent.TranslationFlowType.DOWNLOADED_ARTICLE, autoTranslation,
                                ArticleDetailsCallbacks(this))

                        val location = IntArray(2)
                        badge.getLocationOnScreen(location)
                        // The popup is centred at the bottom of the window, 144 dp up from the
                        // bottom edge; the badge only supplies the window token.
                        transPopup.showAtLocation(badge, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dpToPx(144))
                    }
                }
            }
            else -> {
                with(target as RegistrationFragment) {
                    submit(true, false)
                }
            }
        }
    }
}
