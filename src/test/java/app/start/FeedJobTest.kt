package app.start

import app.config.AppConfig
import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.Main
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** J3 Home feed, from the start: the Home tab lists the articles of the server's home feed. */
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
    }
}
