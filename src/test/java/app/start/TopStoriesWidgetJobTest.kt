package app.start

import app.config.AppConfig
import app.di5.AppRoot
import app.downloads.Resource
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.widget.presentation.TopStoriesWidgetProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import kotlin.concurrent.thread

/** Home-screen widget, from the start: the top stories widget lists the served top stories that have an image. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TopStoriesWidgetJobTest {
    @Test
    fun widgetListsTopStoriesWithImage() {
        val main = launchLauncher() as Main
        assertTrue("client configuration applied", runUntil {
            AppRoot.getInstance().appConfiguration.oemBuildParams.newsFeedApi == AppConfig.NewsFeedApi.HomeFeed
        })
        // The widget the manifest's provider hosts, refreshed as its refresh button does.
        val widget = TopStoriesWidgetProvider().getWidget()
        thread { runBlocking { widget.refresh() } }
        assertTrue("top stories loaded: " + widget.articlesState.value, runUntil { widget.articlesState.value is Resource.Success })
        val titles = widget.articlesState.value.data!!.map { it.getHeadline(true).text }
        // The second served story has no image, so the widget leaves it out.
        assertEquals(listOf("Bridge Opens To Traffic"), titles)
    }
}
