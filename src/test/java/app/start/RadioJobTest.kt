package app.start

import android.content.ComponentName
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.speech.tts.TextToSpeech
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.article4.IssuePlayer
import app.di5.AppRoot
import app.router.Navigator
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.radio.v2.service.RadioService
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration
import java.util.Locale

/**
 * J13 Listen, from the start: an issue's radio, opened as the reader opens it (the issue under the
 * device's service), connects to its playback service, which loads the issue's radio playlist from
 * the server; the service reads the first served article aloud, the play control pauses and
 * resumes it, and next and previous step through the articles.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RadioJobTest {
    @Test
    fun issueRadioReadsItsServedArticles() {
        // The device's speech engine has English.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
        val main = launchLauncher() as Main
        val router = main.getRouter()!!
        val service = AppRoot.getInstance().serviceManager.currentService
        AppRoot.getInstance().navigation.showRadio(router,
            Navigator.createIssueBundle("The Local Courier", "lc01", "20261213", true, service?.name), -1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val radio = router.childFragmentManager.fragments.last() as RadioFragment
        val viewModel = radio.viewModel

        // The service's queue is the issue, with the sections and articles the server lists.
        assertTrue(runUntil { (viewModel.playbackQueue as? IssuePlayer)?.pageList != null })
        assertEquals(listOf("News", "Sport"), viewModel.playbackQueue!!.pageList!!.map { it?.title })

        // The speech engine starts (as a device's does once bound), and the service reads the first article.
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()!!
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        fun state() = viewModel.serviceConnection.playbackState.value?.state
        assertTrue("${state()}", runUntil { state() == PlaybackStateCompat.STATE_PLAYING })
        assertEquals("Harbour Bridge Opens To Traffic", shadowOf(tts).lastSpokenText)

        // The play control pauses the reading, and a second tap goes on with the article.
        val play = radio.requireView().findViewById<View>(R.id.playback_control_play)
        play.performClick()
        assertTrue("${state()}", runUntil { state() == PlaybackStateCompat.STATE_PAUSED })
        shadowOf(tts).clearLastSpokenText()
        play.performClick()
        assertTrue("${state()}", runUntil { state() == PlaybackStateCompat.STATE_PLAYING })
        assertEquals("Harbour Bridge Opens To Traffic", shadowOf(tts).lastSpokenText)

        // Next reads the section's second article, and previous goes back to the first.
        radio.requireView().findViewById<View>(R.id.playback_control_next).performClick()
        assertTrue(runUntil { shadowOf(tts).lastSpokenText == "Council Votes On Winter Budget" })
        radio.requireView().findViewById<View>(R.id.playback_control_prev).performClick()
        assertTrue(runUntil { shadowOf(tts).lastSpokenText == "Harbour Bridge Opens To Traffic" })
    }

    /**
     * A media browser (a car's, say) connected to the radio's service browses its tree: the root's menus, Top
     * publications' newspapers as the catalog lists them, each by its latest issue's id (cid|date); playing one
     * from the browser reads that issue's radio.
     */
    @Test
    fun mediaBrowserPlaysAnIssueFromTheBrowseTree() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
        val main = launchLauncher() as Main
        assertTrue("catalog loaded", runUntil { AppRoot.getInstance().getNewspaperProvider().getNewspapers(
            com.evsanor.pressreader.android.core.catalog.NewspaperFilters.topNewspapersFilter(
                com.evsanor.pressreader.android.core.catalog.NewspaperFilter.SortOrder.Rate)).blockingGet().isNotEmpty() })
        val browser = MediaBrowserCompat(main, ComponentName(main, RadioService::class.java), MediaBrowserCompat.ConnectionCallback(), null)
        browser.connect()
        assertTrue("connected", runUntil { browser.isConnected })

        val children = mutableMapOf<String, List<MediaBrowserCompat.MediaItem>>()
        fun browse(id: String): List<MediaBrowserCompat.MediaItem> {
            browser.subscribe(id, object : MediaBrowserCompat.SubscriptionCallback() {
                override fun onChildrenLoaded(parentId: String, items: MutableList<MediaBrowserCompat.MediaItem>) { children[parentId] = items }
            })
            assertTrue(id, runUntil { children[id]?.isNotEmpty() == true })
            return children[id]!!
        }
        assertTrue("tree built", runUntil { browse("/").size == 3 })
        assertEquals(listOf("Magazines", "Newspapers"), browse("id_top_publications").map { it.description.title.toString() })
        val newspapers = browse("id_newspapers")
        val courier = newspapers.first { it.description.title == "The Local Courier" }
        assertEquals("lc01|20261213", courier.mediaId)

        // Played from the browser, the service reads the issue's first served article.
        MediaControllerCompat(main, browser.sessionToken).transportControls.playFromMediaId(courier.mediaId, null)
        assertTrue("speech engine", runUntil { ShadowTextToSpeech.getLastTextToSpeechInstance() != null })
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()!!
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(runUntil { shadowOf(tts).lastSpokenText == "Harbour Bridge Opens To Traffic" })

        // Played again, the issue is read by a new player, and the one before is released (its speech engine shut down).
        MediaControllerCompat(main, browser.sessionToken).transportControls.playFromMediaId(courier.mediaId, null)
        assertTrue("new speech engine", runUntil { ShadowTextToSpeech.getLastTextToSpeechInstance() !== tts })
        assertTrue(shadowOf(tts).isShutdown)
        browser.disconnect()

        // Unbound, the service ends, and nothing of it listens for the audio output becoming noisy any more.
        assertTrue(runUntil { shadowOf(main.application).getReceiversForIntent(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)).isEmpty() })
    }

    /**
     * In the reader, the toolbar's listen button opens the open issue's radio, which reads its first served
     * article; the radio's contents list the issue's sections with their article counts, and a section picked
     * there is read from its first article.
     */
    @Test
    fun readerListenButtonAndSectionChoice() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
        launchLauncher()
        val reader = openReader(libraryIssue("lc012026121300000000001001", "lc01", 1))
        reader.findViewById<View>(R.id.iv_tools_listen).performClick()
        assertTrue("speech engine", runUntil { ShadowTextToSpeech.getLastTextToSpeechInstance() != null })
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()!!
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(runUntil { shadowOf(tts).lastSpokenText == "Harbour Bridge Opens To Traffic" })

        val toc = reader.findViewById<View>(R.id.radio_toolbar_toc)
        val radio = reader.getRouter()!!.childFragmentManager.fragments.last() as RadioFragment
        assertTrue("contents listed", runUntil { toc.isShown && radio.viewModel.sectionItems != null })
        toc.performClick()
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("News 2", "Sport 1"), rows.map { text(it, R.id.title) + " " + text(it, R.id.count) })
        rows[1].performClick()
        assertTrue(runUntil { shadowOf(tts).lastSpokenText == "Courier Cup Final Goes To Extra Time" })
    }
}
