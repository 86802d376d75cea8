package app.start

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.di5.AppRoot
import app.menu.MenuItem2
import app.reading.SmartPopupWindow
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.theborneopost.android.R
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
 * text in that language.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TranslateJobTest {
    @Test
    fun articleMoreMenuOffersTranslation() {
        val main = launchLauncher() as Main
        signInFromDialog(main, "unlimited.reader@example.com", "any-language")
        assertTrue("translation granted", runUntil { AppRoot.getInstance().sharingHelper.translation.value == true })

        main.handleDeepLink(Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/?article_id=a1")))
        assertTrue("article shown", runUntil {
            main.window.decorView.findViewById<View>(R.id.tools_more_icon)?.isShown == true && "Local Harbour Reopens" in texts(main.window.decorView)
        })
        main.window.decorView.findViewById<View>(R.id.tools_more_icon).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as SmartPopupWindow
        val list = popup.contentView as ListView
        val titles = (0 until list.adapter.count).map { (list.adapter.getItem(it) as MenuItem2).title }
        val translate = titles.indexOf(main.getString(R.string.popup_translate))
        assertTrue(titles.toString(), translate >= 0)

        val menuShown = ShadowDialog.getLatestDialog()
        list.performItemClick(list.adapter.getView(translate, null, list), translate, translate.toLong())
        assertTrue("languages offered", runUntil { ShadowDialog.getLatestDialog().let { it !== menuShown && it is AlertDialog && it.isShowing } })
        val languages = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val french = (0 until languages.adapter.count).first { languages.adapter.getItem(it).toString() == "French" }
        languages.performItemClick(languages.adapter.getView(french, null, languages), french, french.toLong())
        assertTrue("translated text shown", runUntil { "Le port local rouvre" in texts(main.window.decorView) })
    }
}
