package app.start

import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import app.article2.IssueLayout
import app.article2.VideoPageItem
import app.di5.AppRoot
import app.library.LibraryItem
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.view.VideoView
import com.google.gson.JsonArray
import mylibrary.MyLibraryItemDbAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Article videos, from the start: a video in the media of an issue's page gets its player over the page;
 *  the player plays, its play button pauses it and its float play button starts it again. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ArticleVideoJobTest {
    @Test
    fun pageVideoPlaysInItsPlayer() {
        val main = launchLauncher() as Main
        // A downloaded issue: its row and catalog entry, its layout archive (one page) and the layout
        // cache of the page's media, a video.
        val item = LibraryItem().apply { issueId = "abcd2026121300000000002001"; title = "Video Job Daily" }
        item.rowId = MyLibraryItemDbAdapter.insert(item)
        AppRoot.getInstance().getMedia().addItem(item, false)
        item.stateFlags.set(8)
        ZipOutputStream(item.layoutFile.outputStream()).use {
            it.putNextEntry(ZipEntry("layout.xml"))
            it.write(("<issue ID=\"${item.issueId}\" version=\"1\" title=\"Video Job Daily\" language=\"en\">" +
                "<page PageNumber=\"1\" PageName=\"1\" Section=\"News\" W=\"800\" H=\"1200\" ZoomScales=\"100\"/></issue>").toByteArray())
        }
        File(item.getStorageDir(true), "media_content").writeText(JsonArray().apply {
            add("{\"page_number\":1,\"layout_rect\":\"40 60 480 270\",\"media_type\":0,\"video_url\":\"https://media.example/harbour.mp4\"}")
        }.toString())

        // The page view puts the page's media over the page.
        val video = IssueLayout.load(item)!!.getPages(false)!![0].layouts[0] as VideoPageItem
        video.attachViews(main.findViewById<ViewGroup>(android.R.id.content))
        val view = video.videoView as VideoView
        val player = shadowOf(view.videoView) as ShadowVideoView
        assertTrue(view.isShown)
        assertEquals("https://media.example/harbour.mp4", player.videoPath)
        assertEquals(ShadowVideoView.START, player.currentVideoState)

        // The media player prepares the video and plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.videoPath), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val media = MediaPlayer()
        media.setDataSource(player.videoPath)
        media.prepare()
        media.start()
        player.onPreparedListener.onPrepared(media)

        view.playButton.performClick()
        assertEquals(ShadowVideoView.PAUSE, player.currentVideoState)
        assertEquals(View.VISIBLE, view.floatPlayButton.visibility)
        view.floatPlayButton.performClick()
        assertEquals(ShadowVideoView.START, player.currentVideoState)
        assertEquals(View.GONE, view.floatPlayButton.visibility)
    }
}
