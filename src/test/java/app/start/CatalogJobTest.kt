package app.start

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** J5 Browse the publications catalog, from the start: the catalog screen lists the titles the server serves. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CatalogJobTest {
    @Test
    fun catalogListsTheServedTitles() {
        val main = launchLauncher() as Main
        AppRoot.getInstance().navigation.openCatalog(main.getRouter())
        val served = listOf("The Local Courier", "Market Weekly", "The Local Courier Weekend")
        var shown = emptySet<String>()
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && !shown.containsAll(served)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val hub = main.supportFragmentManager.fragments.flatMap { allFragments(it) }
                .filterIsInstance<PublicationsHubFragment>().firstOrNull()
            shown = hub?.view?.let { texts(it) }.orEmpty()
            Thread.sleep(100)
        }
        assertEquals(served.toSet(), shown.intersect(served.toSet()))
    }

    private fun allFragments(f: androidx.fragment.app.Fragment): List<androidx.fragment.app.Fragment> =
        listOf(f) + (if (f.isAdded) f.childFragmentManager.fragments.flatMap { allFragments(it) } else emptyList())

    private fun texts(view: View): Set<String> = when (view) {
        is TextView -> setOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }.toSet()
        else -> emptySet()
    }
}
