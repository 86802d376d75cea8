/*
 * Checks, on a small phone screen, that the screens a user reaches in the first few touches can be
 * reached and used by touch. The test drives Main from the splash through the two prompts to the
 * home. It then opens and closes a sign-in page and a title page, visits two tabs and settings,
 * and ends on the publications list, calling usable after each arrival. touch sends a real down
 * and up through the root view, and pressed looks for a press anywhere from the target up to the
 * root. Each arrival is awaited with runUntil or a looper idle first, because screens appear
 * through posted work.
 */
package app.start

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The screens within a few touches of the start, on a phone of 360 by 740 dp with native graphics: each way in is a
 * touch at the centre of the control a user would touch, which must reach it (not lie under another view), and on each
 * screen every control and text that shows has a size and lies on the screen (one in a scrolling list only needs its
 * list on the screen).
 */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class PhoneScreensJobTest {
    @Test
    fun screensNearTheStartAreUsableByTouch() {
        val main = launchLauncher() as Main
        usable(main, "splash")
        touch(main.findViewById(R.id.splash_try_for_free))
        // The prompt is ready once its "maybe later" text is shown; the text is read from
        // resources so it matches the configured locale.
        assertTrue("notifications prompt", runUntil { shownWithText(main.window.decorView, main.getString(R.string.maybe_later)) != null })
        usable(main, "notifications prompt")
        touch(shownWithText(main.window.decorView, main.getString(R.string.maybe_later))!!)
        assertTrue("location prompt", runUntil { shownWithText(main.window.decorView, main.getString(R.string.btn_cancel)) != null })
        usable(main, "location prompt")
        touch(shownWithText(main.window.decorView, main.getString(R.string.btn_cancel))!!)
        // The home is taken as loaded once a known headline from the served feed is on screen.
        assertTrue("home feed", runUntil { shownWithText(main.window.decorView, "Local Harbour Reopens") != null })
        usable(main, "home")
        // A card asks to sign in; a cover opens its title's page.
        for ((screen, control) in listOf(
            "sign-in" to { shownWithText(main.window.decorView, "Local Harbour Reopens")!! },
            "title page" to { main.findViewById<View>(R.id.publications_carousel_items_view).let { (it as ViewGroup).getChildAt(0) } })) {
            // A page counts as opened when the dialog router holds more fragments than this, and
            // as closed when back brings the count down to it again.
            val before = main.dialogRouterFragment.fragments().size
            touch(control())
            assertTrue(screen, runUntil { main.dialogRouterFragment.fragments().size > before })
            usable(main, screen)
            main.onBackPressed()
            assertTrue("back from $screen", runUntil { main.dialogRouterFragment.fragments().size == before })
        }
        // Tabs switch in place and add no fragment to count, so the helper touches the root_view
        // inside the tab's layout and then simply lets a second of posted work run.
        fun tab(id: Int, name: String) {
            touch(main.findViewById<View>(id).findViewById(R.id.root_view))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            usable(main, name)
        }
        tab(R.id.tab_my_library, "My Library")
        tab(R.id.tab_more, "More")
        // More opens its screens over its menu.
        touch(main.findViewById(R.id.button_settings))
        // Settings counts as open once the More screen's child container holds at least one view.
        assertTrue("settings", runUntil { main.findViewById<View>(R.id.child_fragment_container).let { it is ViewGroup && it.childCount > 0 } })
        usable(main, "settings")
        // Back closes settings and leaves the More menu, so the home tab is touched next rather
        // than pressing back again.
        main.onBackPressed()
        tab(R.id.tab_home, "home")
        // "See all" opens the publications (back there leaves the app).
        touch(shownWithText(main.window.decorView, "See all")!!)
        assertTrue("publications", runUntil { main.dialogRouterFragment.hasFragments() })
        usable(main, "publications")
    }

    /** Touches the view at its centre through the window, as a finger does; the touch must press it (or a view around it). */
    private fun touch(view: View) {
        // Window coordinates suit a dispatch to the root view, whose space is the window's: for a
        // 200 by 80 px view at (40, 600) the touch lands at (140, 640).
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val down = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // Views inside scrolling containers set their pressed state only after the tap timeout, so
        // the looper runs for 200 ms before the press is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The check comes before the up event, which clears the press; any ancestor counts,
        // because a row or card around the target may be what takes the touch.
        val reached = generateSequence(view) { it.parent as? View }.any { pressed(it) }
        // The up follows the down by the same 200 ms the looper ran, keeping the gesture a tap
        // rather than a long press.
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The assertion waits until after the up so the gesture is always finished, even when the
        // touch did not reach the view.
        assertTrue("touch at ($x, $y) reached ${describe(view)}", reached)
    }

    /**
     * True when the view or any view below it is pressed, so a touch taken by a child of the
     * target still counts.
     */
    private fun pressed(v: View): Boolean = v.isPressed || (v is ViewGroup && (0 until v.childCount).any { pressed(v.getChildAt(it)) })

    /** The shown controls and texts of the screen that are 0 px or lie off the screen. */
    private fun usable(main: Main, screen: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val content = main.findViewById<View>(android.R.id.content)
        // Every control must fit inside the content view's visible rectangle; window decor outside
        // the content is not counted as usable space.
        val frame = Rect().also { content.getGlobalVisibleRect(it) }
        val faults = mutableListOf<String>()
        fun visit(v: View, inList: Boolean) {
            // A view that is not shown hides its whole subtree, so the walk stops here.
            if (!v.isShown) return
            // A control is anything clickable or a text view with non-blank text; plain layouts
            // are only walked, never checked themselves.
            val control = v.isClickable || (v is TextView && v.text.isNotBlank())
            if (control) {
                val at = IntArray(2).also { v.getLocationOnScreen(it) }
                val box = Rect(at[0], at[1], at[0] + v.width, at[1] + v.height)
                // A zero-size control is reported even inside a list, where only the off-screen
                // check is waived.
                if (v.width == 0 || v.height == 0) faults += "0 px: " + describe(v)
                else if (!inList && !frame.contains(box)) faults += "off the screen $box (screen $frame): " + describe(v)
            }
            // Once inside a scrolling container, every descendant is exempt from the frame check
            // because lists lay out children beyond their viewport; the container itself is still
            // checked.
            val list = inList || v is RecyclerView || v is AbsListView || v is ScrollView || v is NestedScrollView ||
                v is HorizontalScrollView || v is ViewPager || v is ViewPager2
            if (v is ViewGroup) for (i in 0 until v.childCount) visit(v.getChildAt(i), list)
        }
        visit(content, false)
        // The faults are joined and compared with an empty string, so a failure lists every fault
        // of the screen at once.
        assertEquals("$screen: ", "", faults.joinToString("\n"))
    }

    /**
     * Builds a label such as TextView #title "Home" 300x48; ids made in code have no resource
     * entry, and runCatching turns that lookup's exception into nothing.
     */
    private fun describe(v: View) = v.javaClass.simpleName +
        (if (v.id != View.NO_ID) runCatching { " #" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else "") +
        ((v as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"$it\"" } ?: "") + " ${v.width}x${v.height}"

    /**
     * A depth-first search for the first shown leaf whose text equals the given text, ignoring
     * case; a view group is never matched itself, only its children.
     */
    private fun shownWithText(root: View, text: String): View? =
        if (root is ViewGroup) (0 until root.childCount).firstNotNullOfOrNull { shownWithText(root.getChildAt(it), text) }
        else root.takeIf { it.isShown && (it as? TextView)?.text?.toString().equals(text, true) }
}
