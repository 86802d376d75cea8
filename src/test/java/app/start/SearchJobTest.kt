package app.start

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import app.calrilor.handlers.NewspaperUtils
import app.catalog2.PageSetRequests
import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.fragment.SearchFragment
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.publications.ui.search.PublicationsSearchFragment
import app.reading.SmartPopupWindow
import articles2.PageSet
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J6 Search, from the start: a `search?term=` link opens the search screen with its term in the field. Its All page
 *  lists the served publications that match; a tap on the Stories tab turns to the page listing the matching article of
 *  an issue in My Library (indexed as its download indexes it); turning back selects the All tab, whose page then
 *  lists the article under the publications. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SearchJobTest {
    @Test
    fun aSearchLinkOpensItsTermWhoseTabsTurnToTheMatchingStoriesAndAllResults() {
        val search = openSearchLink(launchLauncher() as Main, "abcd2026120900000000004001", "Search Job Daily", "Market Stalls Reopen", "Market")
        val pager = search.binding.viewPager
        val tabs = search.binding.searchResultsTabLayout
        fun page(title: String) = (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == title }
            .let { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(it)?.itemView }
        val served = setOf("The Local Courier", "Market Weekly", "The Local Courier Weekend", "Market Stalls Reopen")
        assertTrue("All lists the matching title; on screen: " + texts(pager),
            runUntil { texts(page("All")).intersect(served) == setOf("Market Weekly") })

        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "Stories" }.view.performClick()
        assertEquals("the tab turned the page", tabs.selectedTabPosition, pager.currentItem)
        assertTrue("article listed; on screen: " + texts(pager), runUntil { "Market Stalls Reopen" in texts(page("Stories")) })

        pager.currentItem = 0
        assertEquals("the page turn selected its tab", "All", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        assertTrue("All lists the title and the article; on screen: " + texts(pager),
            runUntil { texts(page("All")).intersect(served) == setOf("Market Weekly", "Market Stalls Reopen") })
    }

    /** A term that no served title matches takes the titles' tab away, while the stories' tab stays. */
    @Test
    fun aTermNoTitleMatchesLeavesNoTitlesTab() {
        val main = launchLauncher() as Main
        val tabs = openSearchLink(main, "abcd2026120900000000004003", "Tabs Job Daily", "Ferries Resume", "Ferries").binding.searchResultsTabLayout
        fun titles() = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        assertTrue("the stories' tab stays, the titles' goes; tabs: " + titles(),
            runUntil { "Stories" in titles() && main.getString(R.string.local_store_title) !in titles() })
    }

    /** The Stories page's menu of a page set (as a page-set card's button opens it): its Share hands the system share sheet
     *  the page set's direct link. */
    @Test
    fun aPageSetsShareOffersItsDirectLink() {
        val main = launchLauncher() as Main
        val search = openSearchLink(main, "abcd2026120900000000004005", "Pages Job Daily", "Quay Lights Return", "Quay")
        (0 until search.binding.searchResultsTabLayout.tabCount).map { search.binding.searchResultsTabLayout.getTabAt(it)!! }.first { it.text == "Stories" }.view.performClick()
        fun stories(v: View): SearchResultsArticlesView? = v as? SearchResultsArticlesView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { stories(g.getChildAt(it)) } }
        assertTrue("stories page shown", runUntil { stories(search.binding.viewPager)?.flowController != null })
        val service = NewspaperUtils.getService()
        val id = PageSetRequests.createPageSet(service, "abcd2026120900000000004005", setOf(1)).blockingGet() as String
        stories(search.binding.viewPager)!!.onPageSetMenu(PageSet(id, service), search.binding.viewPager)
        val list = (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as SmartPopupWindow).contentView as ListView
        val share = menuTitles(list).indexOf(main.getString(R.string.btn_share))
        list.performItemClick(list.adapter.getView(share, null, list), share, share.toLong())
        val shared = sharedIntent(main)
        assertTrue("share sheet started", shared != null)
        assertTrue(shared!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("?pageset_id=$id"))
    }

    /** Indexes a My Library issue holding [headline], opens the search link for [term] and returns the search screen. */
    private fun openSearchLink(main: Main, issueId: String, title: String, headline: String, term: String): SearchFragment {
        AppRoot.getInstance().getSearch().indexIssue(libraryIssue(issueId, title, 1, headline))
        main.handleDeepLink(Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://link/search?term=$term")))
        fun search() = main.getRouter()!!.childFragmentManager.fragments.filterIsInstance<SearchFragment>().firstOrNull { it.view != null }
        assertTrue("search opened with the term", runUntil { search()?.binding?.searchView?.searchEditText?.text.toString() == term })
        return search()!!
    }

    /** An article's text lines are indexed as separate words: the last word of one line is found on its own. */
    @Test
    fun theLastWordOfAnArticlesLineIsFound() {
        launchLauncher()
        AppRoot.getInstance().getSearch().indexIssue(libraryIssue("abcd2026120900000000004002", "Lines Job Daily", 1, "Harbour Opens\nFerries"))
        val rows = AppRoot.getInstance().getSearch().queryRows(0, "SELECT article_text FROM full_text_search WHERE article_text MATCH 'opens'")
        assertEquals(rows.toString(), 1, rows.size)
    }

    /** A submitted term is kept: with the field emptied the search lists it under History (not the texts typed on the way
     *  to it), a tap on it searches it again, and the History's clear button forgets it. */
    @Test
    fun aSearchedTermIsOfferedAgainFromTheHistory() {
        val main = launchLauncher() as Main
        main.handleDeepLink(Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://link/search?term=M")))
        fun search() = main.getRouter()!!.childFragmentManager.fragments.filterIsInstance<SearchFragment>().firstOrNull { it.view != null }
        assertTrue("search opened with the term", runUntil { search()?.binding?.searchView?.searchEditText?.text.toString() == "M" })
        val binding = search()!!.binding
        listOf("Ma", "Mar", "Mark", "Marke", "Market").forEach { binding.searchView.setText(it) }
        binding.searchView.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        binding.searchView.setText("")
        val rows = binding.suggestionsView.itemsRecycler
        assertTrue("the term listed under History; on screen: " + texts(rows), runUntil { texts(rows).containsAll(listOf(main.getString(R.string.history), "Market")) })
        assertTrue("no text typed on the way listed; on screen: " + texts(rows), texts(rows).none { it in listOf("M", "Ma", "Mar", "Mark", "Marke") })

        (0 until rows.childCount).map { rows.getChildAt(it) }.first { texts(it) == listOf("Market") }.performClick()
        assertEquals("Market", binding.searchView.searchEditText.text.toString())
        assertTrue("the term searched again; on screen: " + texts(binding.viewPager), runUntil { "Market Weekly" in texts(binding.viewPager) })

        binding.searchView.setText("")
        assertTrue(runUntil { main.getString(R.string.history) in texts(rows) })
        rows.findViewById<View>(R.id.clear_button).performClick()
        assertTrue("the History's clear emptied it; on screen: " + texts(rows), runUntil { "Market" !in texts(rows) })
    }

    /** The publications search screen (as the hub's search opens it) lists the served titles that match the typed term. */
    @Test
    fun thePublicationsSearchListsTheTitlesMatchingItsTerm() {
        val main = launchLauncher() as Main
        AppRoot.getInstance().navigation.openPublicationsSearch(main.getRouter(), NewspaperFilters.allFilter(), true, null)
        fun search() = main.getRouter()!!.childFragmentManager.fragments.filterIsInstance<PublicationsSearchFragment>().firstOrNull { it.view != null }
        assertTrue("the search opened", runUntil { search() != null })
        search()!!.binding.searchSearch.setText("Weekly")
        val served = setOf("The Local Courier", "Market Weekly", "The Local Courier Weekend")
        assertTrue("the matching titles listed; on screen: " + texts(search()!!.view),
            runUntil { texts(search()!!.binding.searchPublicationsView).intersect(served) == setOf("Market Weekly") })
    }
}
