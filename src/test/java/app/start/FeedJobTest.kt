package app.start

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.AppConfig
import app.di5.AppRoot
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.oem.Main
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** J3 Home feed, from the start: the Home tab lists the articles of the server's home feed; a tap on an
 *  article's card asks the device's own account (not signed in) to sign in before the article opens. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FeedJobTest {
    @Test
    fun homeShowsServedArticleTitles() {
        val main = launchLauncher() as Main
        // The device registers and the service's client configuration (which turns the home feed on) arrives.
        assertTrue("client configuration applied", runUntil {
            AppRoot.getInstance().appConfiguration.oemBuildParams.newsFeedApi == AppConfig.NewsFeedApi.HomeFeed
        })
        AppRoot.getInstance().navigation.showHome(main.getRouter())
        // The feed's first served article; the publications section above it keeps the rest below the fold.
        val shown = runUntil { "Local Harbour Reopens" in texts(main.window.decorView) }
        assertTrue("home feed titles shown; on screen: " + texts(main.window.decorView), shown)
        // The card: the feed row that holds the title.
        var card: View = main.window.decorView.findViewsWithText("Local Harbour Reopens").first { it is TextView && it.isShown }
        while (card.parent !is RecyclerView) card = card.parent as View
        card.performClick()
        assertTrue("sign-in shown", runUntil {
            main.getDialogRouter()!!.childFragmentManager.fragments.lastOrNull() is AuthorizationFragment
        })
    }
}

private fun View.findViewsWithText(text: String): List<View> =
    ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
