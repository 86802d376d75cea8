package app.start

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** J5 to J7: a tap on a title in the catalog hands on to that title's page (its details and issues, loaded from the server). */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PublicationJobTest {
    private fun find(v: View?, text: String): TextView? = when (v) {
        is TextView -> v.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    private fun all(f: Fragment): List<Fragment> =
        listOf(f) + (if (f.isAdded) f.childFragmentManager.fragments.flatMap { all(it) } else emptyList())

    private fun poll(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && !until()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(100)
        }
    }

    @Test
    fun tapOnTitleOpensItsPage() {
        val main = launchLauncher() as Main
        AppRoot.getInstance().navigation.openCatalog(main.getRouter())
        var title: TextView? = null
        poll { title = find(main.window.decorView, "Market Weekly"); title != null }
        var cell: View? = title
        while (cell != null && cell !is ThumbnailView) cell = cell.parent as? View
        assertNotNull("no thumbnail holds the title", cell)
        cell!!.performClick()

        fun details() = main.supportFragmentManager.fragments.flatMap { all(it) }
            .filterIsInstance<PublicationDetailsFragment>().firstOrNull { it.view != null }
        poll { details()?.viewModel?.currentNewspaper?.value != null }
        assertEquals("mw02", details()?.viewModel?.currentNewspaper?.value?.cid)
    }
}
