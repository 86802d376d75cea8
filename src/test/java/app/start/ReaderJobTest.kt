package app.start

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.evsanor.pressreader.android.oem.Main
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** J11 Read articles in text view, from the start: an article link opens the reader on the server's article. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ReaderJobTest {
    @Test
    fun articleLinkShowsTitleAndText() {
        val main = launchLauncher() as Main
        main.handleDeepLink(Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/?article_id=a1")))
        var shown = emptyList<String>()
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end && shown.none { it.contains("Local Harbour Reopens") }) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shown = texts(main.window.decorView)
        }
        assertTrue(shown.toString(), shown.contains("Local Harbour Reopens"))
        assertTrue(shown.toString(), shown.any { it.startsWith("The harbour opened again on Saturday after repairs.") })
    }
}
