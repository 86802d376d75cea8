/*
 * Exercises the publications catalog from a fresh launch. Each test opens it through the app's
 * navigation on Main's router, then polls the hub, list or search fragment, which it finds by
 * walking every added fragment's children. It compares the texts shown with the set of three
 * served titles. Intersecting with that set ignores headers, labels and other screen text while
 * still catching a missing or extra title. Search and the category, language and see-all
 * selections go through shared helpers that first wait for a served title on screen, so the
 * catalog has loaded before anything is selected. One test changes a system property and the
 * default locale, and restores both in finally.
 */
package app.start

import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import app.catalog3.Category
import app.catalog3.CatalogManager
import app.di5.AppRoot
import app.hub.HubItemActions
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment
import com.evsanor.pressreader.android.publications.fragment.PublicationsListFragment
import com.evsanor.pressreader.android.publications.ui.search.PublicationsSearchFragment
import com.evsanor.pressreader.android.view.SearchView
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import publications.callbacks.FilterSelectionListener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Locale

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
        // The deadline is 20 seconds of wall-clock time. Each pass idles the main looper 500 ms of
        // virtual time, then sleeps 100 ms of real time so work off the main thread can progress.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && !shown.containsAll(served)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // The hub is looked up again on every pass because it may not exist yet; until it has
            // a view the shown set stays empty and the loop goes on.
            val hub = main.supportFragmentManager.fragments.flatMap { allFragments(it) }
                .filterIsInstance<PublicationsHubFragment>().firstOrNull()
            shown = hub?.view?.let { texts(it) }.orEmpty()
            Thread.sleep(100)
        }
        // Comparing the intersection rather than shown itself lets other screen text pass, and the
        // failure message still names which served titles were found.
        assertEquals(served.toSet(), shown.intersect(served.toSet()))
    }

    /** J5 latest issue info: a newspaper's row in the catalog shows the date of its latest issue that the server serves. */
    @Test
    fun newspaperRowShowsTheServedLatestIssueDate() {
        val main = launchLauncher() as Main
        AppRoot.getInstance().navigation.openCatalog(main.getRouter())
        // Finds every row title equal to the name and reads the date view under the same parent.
        // The result is a set, so repeated rows with one date count once and a differing date
        // shows up as a second element.
        fun courierDates() = main.window.decorView.allViews.filter { it.id == R.id.title && (it as TextView).text.toString() == "The Local Courier" }
            .map { (it.parent as View).findViewById<TextView>(R.id.date).text.toString() }.toSet()
        // The wait's result is not asserted; the assertEquals after it reports the dates actually
        // shown if the wait timed out.
        runUntil { courierDates() == setOf("Dec 13, 2026") }
        assertEquals(setOf("Dec 13, 2026"), courierDates())
    }

    /** J5 search: a title's name typed into the catalog search lists that served title, and not the others. */
    @Test
    fun searchForATitleListsTheServedMatch() {
        val search = searchCatalog(launchLauncher() as Main, "Market")
        val served = setOf("The Local Courier", "Market Weekly", "The Local Courier Weekend")
        // Equality of the intersection, not containment, also fails while the other served titles
        // are still listed beside the match.
        runUntil { texts(search).intersect(served) == setOf("Market Weekly") }
        assertEquals(setOf("Market Weekly"), texts(search).intersect(served))
    }

    /** Opens the catalog, then (after [beforeSearch]) its search, which loads the catalog again, and types the query; returns the search's view. */
    private fun searchCatalog(main: Main, query: String, beforeSearch: () -> Unit = {}): View {
        val navigation = AppRoot.getInstance().navigation
        navigation.openCatalog(main.getRouter())
        // A served title on screen marks the catalog as loaded before the hook runs and the search
        // opens.
        runUntil { texts(main.window.decorView).contains("Market Weekly") }
        beforeSearch()
        // The search opens with the all-filter; on the last argument, true, the search loads the
        // catalog again, as the helper's doc states.
        navigation.openPublicationsSearch(main.getRouter(), NewspaperFilters.allFilter(), true, null)
        // The first search fragment with a view is taken, because an earlier instance may exist
        // without one.
        fun search() = main.supportFragmentManager.fragments.flatMap { allFragments(it) }
            .filterIsInstance<PublicationsSearchFragment>().firstOrNull { it.view != null }
        runUntil { search() != null }
        // Only the edit text's content is set; no submit action is sent, so the test relies on the
        // typed text alone to filter.
        search()!!.requireView().findViewById<SearchView>(R.id.search_search).searchEditText.setText(query)
        return search()!!.requireView()
    }

    /** J5 catalog updates: once the catalog has loaded, a catalog update within its update interval (the search's
     *  calls) starts no catalog load, so a title the server adds then is not fetched; once the device's language has
     *  changed, the search's catalog update loads the catalog again and lists that title. */
    @Test
    fun aTitleServedLaterIsFetchedOnlyWhenTheCatalogIsDue() {
        // Saved so the finally block can put back the default locale that the hook changes.
        val language = Locale.getDefault()
        try {
            val search = searchCatalog(launchLauncher() as Main, "Harbour") {
                val service = AppRoot.getInstance().serviceManager.currentService
                // Waits until the current service's catalog has finished its first load, so the
                // update below falls within the update interval and does not overlap that load.
                runUntil { !CatalogManager.catalogs[service.serviceId].loadingCatalog }
                // The property holds one more newspaper entry for the local server to serve from
                // now on; its title is what the search waits for.
                System.setProperty("local.server.added-title", """<newspaper cid="hb03" title="Harbour Evening" parent-cid="" parent-name="" reading-allowed="1"
                    media="newspaper" countryISOCode="gb" language="English" languageISOCode="en" is-free="1" type="Newspaper"
                    slug="harbour-evening"><issue date="2026-12-13" issue-version="1" pages="20"/></newspaper>""")
                // loadingCatalog is false right after the update, which shows that this call,
                // within the interval, started no load, so the added title is not fetched yet.
                assertFalse(CatalogManager.update(service, false).loadingCatalog)
                // Changed last in the hook, so the search opened right after is what finds the
                // catalog due and loads it again.
                Locale.setDefault(Locale.GERMANY)
            }
            runUntil { texts(search).contains("Harbour Evening") }
            assertEquals(setOf("Harbour Evening"), texts(search).intersect(setOf("Harbour Evening")))
        } finally {
            System.clearProperty("local.server.added-title")
            Locale.setDefault(language)
        }
    }

    /** J5 a category: the hub's category selection opens the category's list, with its served titles only. */
    @Test
    fun categoryListsItsServedTitles() = assertListedAfter(setOf("Market Weekly")) { hub ->
        hub.filterByCategory(AppRoot.getInstance().booksProvider.getCategories(NewspaperFilters.allFilter(), false, false)
            .first { it.displayName == "Business" }, null)
    }

    /** J5 a language: the hub's language selection opens the titles the server lists in that language only. */
    @Test
    fun languageListsItsServedTitles() = assertListedAfter(setOf("Market Weekly")) { hub ->
        val german = AppRoot.getInstance().booksProvider.getTopPublications(NewspaperFilters.allFilter()).first { it.mIso == "de" }
        // The listener is built around the hub and given the provider's first top publication with
        // ISO code de; first() fails the test if there is none.
        FilterSelectionListener(hub).onLanguageSelected(german, NewspaperFilters.allFilter())
    }

    /** J5 a section's "See all": its filter of title ids opens the latest issues of those titles only. */
    @Test
    fun sectionSeeAllListsItsTitles() = assertListedAfter(setOf("The Local Courier Weekend", "Market Weekly")) { hub ->
        HubItemActions(hub).onSectionClick(Category(null, "top"), NewspaperFilters.allFilter().apply { cids = listOf("lc01s", "mw02") })
    }

    /** J5 the hub's language button: it offers the served languages; choosing one lists that language's titles,
     *  and the list's filter keeps its language when its arguments go through a parcel (as a saved screen's do). */
    @Test
    fun languageButtonOffersTheServedLanguagesAndListsTheChosenOne() = assertListedAfter(setOf("Market Weekly"), { list ->
        val parcel = Parcel.obtain().apply { writeBundle(list.requireArguments()); setDataPosition(0) }
        // Reading back with NewspaperFilter's class loader lets the bundle create that parcelable
        // type; setDataPosition(0) above rewound the parcel so the read starts at the bundle.
        assertEquals("de", parcel.readBundle(NewspaperFilter::class.java.classLoader)!!.getParcelable<NewspaperFilter>("filter")!!.language?.mIso)
        // Recycling returns the parcel to the platform's pool once the check is done.
        parcel.recycle()
    }) { hub ->
        hub.toolbar!!.languagesButton.performClick()
        val choices = hub.filterView!!.findViewById<RecyclerView>(R.id.publications_filter_items_view)
        // The picker is read only once both served languages have a row.
        runUntil { choices.childCount == 2 }
        val rows = (0 until choices.childCount).map { choices.getChildAt(it) }
        assertEquals(setOf("English", "German"), rows.map { it.findViewById<TextView>(R.id.title).text.toString() }.toSet())
        // Tapping the row that shows German opens the list the shared helper then checks.
        rows.first { texts(it).contains("German") }.performClick()
    }

    /** Opens the catalog from the start, makes the hub's selection, and checks which served titles the list it opens shows
     *  (and what else [opened] checks on that list). */
    private fun assertListedAfter(expected: Set<String>, opened: (PublicationsListFragment) -> Unit = {}, select: (PublicationsHubFragment) -> Unit) {
        // The helper launches, opens the catalog and waits for it, runs select on the first hub,
        // waits for the list and checks it; opened runs last, so its checks see a list already
        // showing the expected titles.
        val main = launchLauncher() as Main
        AppRoot.getInstance().navigation.openCatalog(main.getRouter())
        runUntil { texts(main.window.decorView).contains("Market Weekly") }
        fun fragments() = main.supportFragmentManager.fragments.flatMap { allFragments(it) }
        // first() fails the test if no hub is found once the catalog has loaded.
        select(fragments().filterIsInstance<PublicationsHubFragment>().first())
        // The list is looked up again on every call and gives an empty set until it has a view.
        fun listed() = fragments().filterIsInstance<PublicationsListFragment>().firstOrNull()?.view?.let { texts(it) }.orEmpty()
        val served = setOf("The Local Courier", "Market Weekly", "The Local Courier Weekend")
        runUntil { listed().intersect(served) == expected }
        assertEquals(expected, listed().intersect(served))
        // This list is the same first list fragment whose texts were just checked.
        opened(fragments().filterIsInstance<PublicationsListFragment>().first())
    }

    /**
     * Walks the fragment tree depth first, parent before children. A fragment that is not added is
     * listed but its children are skipped, because a detached fragment has no child manager to
     * read.
     */
    private fun allFragments(f: androidx.fragment.app.Fragment): List<androidx.fragment.app.Fragment> =
        listOf(f) + (if (f.isAdded) f.childFragmentManager.fragments.flatMap { allFragments(it) } else emptyList())

    /**
     * Gathers the text of every TextView in the tree; EditText is a TextView, so a typed query
     * counts too, and duplicates collapse in the set.
     */
    private fun texts(view: View): Set<String> = when (view) {
        is TextView -> setOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }.toSet()
        else -> emptySet()
    }
}
