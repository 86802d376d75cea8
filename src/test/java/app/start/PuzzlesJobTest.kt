/*
 * Drives the app from launch to a puzzle game. It waits until the client configuration turns
 * puzzles on, opens the catalog hub and scrolls until the served puzzle names show. It then taps
 * the nearest clickable ancestor of one name and checks the address given to the game screen. The
 * two private helpers walk the view tree and the fragment tree depth-first, so matches nested in
 * child containers or child fragment managers are found too.
 */
package app.start

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.di5.AppRoot
import com.evsanor.pressreader.android.fragment.WebViewerFragment
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Puzzles, from the start: the publications hub shows the games the server's games API serves, and a tap on
 *  one opens the game screen on the game's web address with the server's sign-in token. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PuzzlesJobTest {
    @Test
    fun hubShowsServedPuzzles() {
        // The cast to Main is needed for getRouter and supportFragmentManager, which are used
        // below.
        val main = launchLauncher() as Main
        // The service's client configuration turns the puzzles on.
        assertTrue("client configuration applied", runUntil { AppRoot.getInstance().appConfiguration.featureFlags.isPuzzlesEnabled })
        // The catalog is opened only after the puzzles flag reads true, and it is opened on the
        // launched activity's router.
        AppRoot.getInstance().navigation.openCatalog(main.getRouter())
        val served = listOf("Harbour Crossword", "Number Grid")
        // Each poll first scrolls the sections list to its last item and then reads the screen
        // texts. A RecyclerView only lays out rows near its scroll position, so the last section
        // would otherwise not be on screen. With no list, no adapter or zero items, the scroll is
        // skipped and the poll just checks again.
        val shown = runUntil {
            // The user scrolls the hub down to its last section, the puzzles row.
            main.window.decorView.findViewById<RecyclerView>(R.id.publications_sections)?.let { list ->
                list.adapter?.itemCount?.takeIf { it > 0 }?.let { list.scrollToPosition(it - 1) }
            }
            // containsAll tolerates any other text on screen, but both served names must be shown.
            texts(main.window.decorView).containsAll(served)
        }
        assertTrue("puzzles shown; on screen: " + texts(main.window.decorView), shown)

        // The user taps the crossword's cell (its latest issue, 1101, in category 1).
        var cell: View? = findText(main.window.decorView, "Harbour Crossword")
        // The title's TextView need not carry the click listener, so the loop climbs parents to
        // the first view that has one. If none has one, cell ends null and the assertion below
        // fails.
        while (cell != null && !cell.hasOnClickListeners()) cell = cell.parent as? View
        assertTrue("puzzle cell clickable", cell != null)
        cell!!.performClick()
        var game: WebViewerFragment? = null
        // The lambda assigns the found fragment to game so it can be used after polling. The
        // search goes into child fragment managers because the viewer need not sit directly in the
        // activity's manager.
        assertTrue("game screen opened", runUntil { game = find(main.supportFragmentManager); game != null })
        val url = game!!.requireArguments().getString(WebViewerFragment.EXTRA_URL)!!
        // The expected address has category 1, game 1101, a signed digit-only timezone, locale
        // en-CA and a 36-character token of hex digits and dashes (the text length of a UUID). The
        // trailing $ means nothing may follow the token.
        assertTrue("game address: $url", Regex("games/s/c/1/g/1101\\?tzone=-?\\d+&locale=en-CA&signInToken=[0-9a-f-]{36}$").containsMatchIn(url))
    }

    /**
     * Returns the first visible TextView whose whole text equals text, searching depth-first.
     * isShown excludes views hidden by any ancestor, and a non-matching view that is not a
     * ViewGroup yields null.
     */
    private fun findText(v: View, text: String): View? =
        if (v is TextView && v.text.toString() == text && v.isShown) v
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findText(g.getChildAt(it), text) } }

    /**
     * Checks each fragment, then its child fragments, before moving on to the next sibling, and
     * returns the first WebViewerFragment or null.
     */
    private fun find(fm: FragmentManager): WebViewerFragment? =
        fm.fragments.firstNotNullOfOrNull { f: Fragment -> f as? WebViewerFragment ?: find(f.childFragmentManager) }
}
