package app.start

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.article.ArticleViewType
import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * J12 Translate an article, from the start: an account whose subscription status grants unlimited access signs in
 * (the service's configuration turns translation on); the article opened by its link offers "Translate" in its tools'
 * more menu, whose dialog offers the languages the article's own language pairs with; the one chosen shows the article's
 * text in that language. The article may be open before the account signs in: signed out its more menu has no
 * "Translate", and after the sign-in the same article's menu offers it. The account signs out at the end.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TranslateJobTest {
    @Test
    fun articleMoreMenuOffersTranslation() {
        val main = launchLauncher() as Main
        // Signed out, the linked article's more menu has no Translate row; the account signs in over the open article,
        // whose more menu then offers it.
        val more = openArticleTool(main, R.id.tools_more_icon)
        val titles = menuTitles(openMoreMenu(more))
        assertFalse(titles.toString(), main.getString(R.string.popup_translate) in titles)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.dismiss()
        signInFromDialog(main, "unlimited.reader@example.com", "any-language")
        assertTrue("translation granted", runUntil { AppRoot.getInstance().sharingHelper.translation.value == true })
        translateLinkedArticle(main, "French", more)
        assertTrue("translated text shown", runUntil { "Le port local rouvre" in texts(main.window.decorView) })
        signOutFromMore(main, "unlimited.reader@example.com")
    }

    /**
     * J12 Automatic translation settings: the pair the reader's prompt saves after an article's translation (English to
     * French) is listed in the settings' automatic translation screen; deleting it there ends its automatic translation.
     */
    @Test
    fun autoTranslationPairListedAndDeletedInTheSettings() {
        val main = translatedToFrench()
        val offer = main.getString(R.string.auto_translate_prompt_title_general, "English", "French")
        assertTrue("automatic translation offered", runUntil { offer in texts(ShadowDialog.getLatestDialog().window!!.decorView) })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val repository = AppRoot.getInstance().sharingHelper.autoTranslationRepository
        assertTrue("pair saved", runUntil { repository.getPairForLanguage("en", ArticleViewType.ARTICLE_DETAILS, null)?.code == "fr" })

        AppRoot.getInstance().navigation.openSettings(main.getRouter())
        assertTrue("settings shown", runUntil { main.findViewById<View>(R.id.itemTranslation)?.isShown == true })
        main.findViewById<View>(R.id.itemTranslation).performClick()
        val pair = main.getString(R.string.pref_auto_translate_from_to_option, "English", "French")
        assertTrue("pair listed", runUntil { pair in texts(main.window.decorView) })
        main.findViewById<View>(R.id.delete_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue("pair deleted", runUntil { pair !in texts(main.window.decorView) })
        assertNull(repository.getPairForLanguage("en", ArticleViewType.ARTICLE_DETAILS, null))
        signOutFromMore(main, "unlimited.reader@example.com")
    }

    /** The account with unlimited access signs in (translation granted) and has the linked article translated to French. */
    private fun translatedToFrench(): Main {
        val main = launchLauncher() as Main
        signInFromDialog(main, "unlimited.reader@example.com", "any-language")
        assertTrue("translation granted", runUntil { AppRoot.getInstance().sharingHelper.translation.value == true })
        translateLinkedArticle(main, "French")
        return main
    }
}
