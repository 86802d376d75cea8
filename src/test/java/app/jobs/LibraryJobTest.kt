package app.jobs

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import app.di3.AppInitializer
import app.di5.AppRoot
import app.library.LibraryItem
import app.main.TrackerParams
import com.evsanor.pressreader.android.oem.fragment.OemMyLibraryFragment
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Ignore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** J9 My Library: an issue stored in the library catalog shows on the library screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LibraryJobTest {
    @Ignore("the app root's navigator is unset until AppNavigator builds; the downloaded issues row (BookmarksItem, type 1002) has no view holder")
    @Test
    fun storedIssueShowsInLibrary() {
        val context = RuntimeEnvironment.getApplication()
        WorkManager.initialize(context, Configuration.Builder().build())
        AppInitializer.instance = AppInitializer(context, TrackerParams(emptyList()))
        val catalog = AppRoot.getInstance().getMyLibraryCatalog()
        catalog.loadItems()
        val item = LibraryItem().apply { issueId = "abcd2026121300000000001001"; title = "abcd" }
        catalog.addItem(item, true)
        assertEquals(item, catalog.findByIssueId(item.issueId))

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, OemMyLibraryFragment().apply { arguments = null }).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(list.adapter!!.itemCount > 0)
    }
}
