package app.start

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.AppConfig
import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.Main
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** J3 Home feed, from the start: the Home tab lists the articles of the server's home feed. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FeedJobTest {
    private fun texts(v: View): List<String> =
        if (v.visibility != View.VISIBLE) emptyList()
        else listOfNotNull((v as? TextView)?.text?.toString()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())

    /** Lets the main looper and the background work run until the condition holds or 20 s pass. */
    private fun runUntil(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(100)
        }
        return condition()
    }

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
