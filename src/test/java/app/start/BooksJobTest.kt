package app.start

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di5.AppRoot
import app.services.resources.ResourceDownloader
import com.evsanor.pressreader.android.oem.Main
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Books, from the start: a book opened by its id (as a search result opens it) shows the book the
 * server serves. The program learns the books service's address at its start from the server its
 * device is registered with, so the book is opened on the start after the first (registering) one.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BooksJobTest {
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun texts(v: View?): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.takeIf { it.isShown }?.text?.toString())

    private fun waitFor(millis: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end && !done()) {
            looper.idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
    }

    @Test
    fun bookDetailsShowTheServedBook() {
        launchLauncher()
        waitFor(15_000) { AppRoot.getInstance().getServiceManager().getCurrentService() != null }
        val main = launchLauncher() as Main
        waitFor(15_000) { ResourceDownloader.BOOK_CATALOG.peekQueue() != null }

        val router = main.getRouter()!!
        AppRoot.getInstance().navigation.openBookDetails(router, Bundle().apply { putString("book_id", "1001") })
        fun bookTexts() = texts(router.childFragmentManager.fragments.lastOrNull()?.view)
        waitFor(20_000) { "The Harbour Keeper" in bookTexts() }
        assertTrue(bookTexts().toString(), "The Harbour Keeper" in bookTexts() && "Ada Marlow" in bookTexts())
    }
}
