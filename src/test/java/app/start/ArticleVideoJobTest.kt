/*
 * Plays a video from a page's media in the reader. A helper opens a one-page issue and taps the
 * video's region, and the test then finds the VideoView placed among the window content's
 * children. Playback runs through Robolectric's VideoView and MediaPlayer shadows: the view's
 * prepared listener is given a started MediaPlayer by hand before the pause and resume buttons are
 * clicked.
 */
package app.start

import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import com.evsanor.theborneopost.android.R
import com.evsanor.pressreader.android.view.VideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource

/** Article videos, from the start: a video in the media of an issue's page:
 *  a tap on its region in the reader's page puts the player over the page;
 *  the player plays, its play button pauses it and its float play button starts it again. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ArticleVideoJobTest {
    @Test
    fun pageVideoPlaysInItsPlayer() {
        // A downloaded issue of one page whose media is a video; a tap on the video's region in the reader puts its player over the page.
        val reader = tapPageMedia("abcd2026121300000000002001", "Video Job Daily",
            "{\"page_number\":1,\"layout_rect\":\"40 60 480 270\",\"media_type\":0,\"video_url\":\"https://media.example/harbour.mp4\"}")
        val content = reader.findViewById<ViewGroup>(R.id.calrilor_window_content)
        // The player view is added after the tap, so the test polls for it before picking it out.
        assertTrue(runUntil { (0 until content.childCount).any { content.getChildAt(it) is VideoView } })
        val view = (0 until content.childCount).map { content.getChildAt(it) }.first { it is VideoView } as VideoView
        // The app's VideoView wraps a platform video view, and that view's shadow records the path
        // and the last requested state.
        val player = shadowOf(view.videoView) as ShadowVideoView
        assertTrue(view.isShown)
        assertEquals("https://media.example/harbour.mp4", player.videoPath)
        // Start is requested as soon as the player opens, before any preparation.
        assertEquals(ShadowVideoView.START, player.currentVideoState)

        // The media player prepares the video and plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.videoPath), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val media = MediaPlayer()
        media.setDataSource(player.videoPath)
        media.prepare()
        media.start()
        // Calls the view's prepared listener with the started player, as the platform would once
        // the video is prepared.
        player.onPreparedListener.onPrepared(media)

        view.playButton.performClick()
        assertEquals(ShadowVideoView.PAUSE, player.currentVideoState)
        // While paused, the float play button is shown over the video; resuming hides it again
        // with GONE.
        assertEquals(View.VISIBLE, view.floatPlayButton.visibility)
        view.floatPlayButton.performClick()
        assertEquals(ShadowVideoView.START, player.currentVideoState)
        assertEquals(View.GONE, view.floatPlayButton.visibility)
    }
}
