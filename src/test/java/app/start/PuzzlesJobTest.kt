package app.start

import androidx.recyclerview.widget.RecyclerView
import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Puzzles, from the start: the publications hub shows the games the server's games API serves. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PuzzlesJobTest {
    @Test
    fun hubShowsServedPuzzles() {
        val main = launchLauncher() as Main
        // The service's client configuration turns the puzzles on.
        assertTrue("client configuration applied", runUntil { AppRoot.getInstance().appConfiguration.featureFlags.isPuzzlesEnabled })
        AppRoot.getInstance().navigation.openCatalog(main.getRouter())
        val served = listOf("Harbour Crossword", "Number Grid")
        val shown = runUntil {
            // The user scrolls the hub down to its last section, the puzzles row.
            main.window.decorView.findViewById<RecyclerView>(R.id.publications_sections)?.let { list ->
                list.adapter?.itemCount?.takeIf { it > 0 }?.let { list.scrollToPosition(it - 1) }
            }
            texts(main.window.decorView).containsAll(served)
        }
        assertTrue("puzzles shown; on screen: " + texts(main.window.decorView), shown)
    }
}
