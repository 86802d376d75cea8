package app.start

import android.content.Intent
import android.net.Uri
import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.publications.fragment.SearchFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** J6 Search, from the start: a `search?term=` link opens the search screen with its term in the field, and the
 *  swipe to its Articles page lists the matching article of an issue in My Library (indexed as its download indexes it). */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SearchJobTest {
    @Test
    fun aSearchLinkOpensItsTermAndTheArticlesPageListsTheLibraryMatch() {
        val main = launchLauncher() as Main
        AppRoot.getInstance().getSearch().indexIssue(libraryIssue("abcd2026120900000000004001", "Search Job Daily", 1, "Harbour Ferries Return"))
        main.handleDeepLink(Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://link/search?term=Ferries")))
        fun search() = main.getRouter()!!.childFragmentManager.fragments.filterIsInstance<SearchFragment>().firstOrNull { it.view != null }
        assertTrue("search opened with the term", runUntil { search()?.binding?.searchView?.searchEditText?.text.toString() == "Ferries" })
        search()!!.binding.viewPager.currentItem = 1
        assertTrue("article listed; on screen: " + texts(main.window.decorView),
            runUntil { "Harbour Ferries Return" in texts(search()!!.binding.viewPager) })
    }
}
