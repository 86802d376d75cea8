package app.start

import android.os.Looper
import android.speech.tts.TextToSpeech
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import app.article4.IssuePlayer
import app.di5.AppRoot
import app.router.Navigator
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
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
}
