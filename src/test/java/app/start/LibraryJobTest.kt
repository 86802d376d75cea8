package app.start

import android.os.Looper
import app.di5.AppRoot
import app.library.LibraryItem
import com.evsanor.pressreader.android.oem.Main
import mylibrary.MyLibraryItemDbAdapter
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** J9 My Library, from the start: an issue in the library shows on the library screen. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LibraryJobTest {
    @Test
    fun downloadedIssueShowsInLibrary() {
        val main = launchLauncher() as Main
        // Stored as the program stores an issue it gets: a row in the library database, then the catalog.
        val item = LibraryItem().apply { issueId = "abcd2026121300000000001001"; title = "Library Job Daily" }
        item.rowId = MyLibraryItemDbAdapter.insert(item)
        AppRoot.getInstance().getMedia().addItem(item, false)

        val router = main.getRouter()!!
        AppRoot.getInstance().navigation.openLibrary(router)
        val looper = shadowOf(Looper.getMainLooper())
        fun libraryTexts() = texts(router.childFragmentManager.fragments.lastOrNull()?.view)
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && "Library Job Daily" !in libraryTexts()) {
            looper.idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
        assertTrue(libraryTexts().toString(), "Library Job Daily" in libraryTexts())
    }
}
