/*
 * Exercises the books screens against the fake books service. `start` waits until
 * ResourceDownloader's book catalog has queued something, the point at which the service's address
 * is known. Each test then opens a section, a book's details or My Library through a deep link or
 * the navigator. Progress is followed with `waitFor`, which advances the paused main looper while
 * background work runs. Lookups re-read the top fragment of the main router or of the dialog
 * router on every call, because fragments are replaced as the screens open.
 */
package app.start

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.catalog3.CatalogManager
import app.di5.AppRoot
import app.downloads.Resource
import app.downloads.NetworkUtils
import app.services.resources.ResourceDownloader
import book.MyLibraryBook
import com.evsanor.pressreader.android.books.BookAuthorTextView
import com.evsanor.pressreader.android.publications.adapter.BooksAdapter
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import com.evsanor.pressreader.android.publications.fragment.PublicationsListFragment
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.BooksRowView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.theborneopost.android.R
import mylibrary.MyLibraryItemDbAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/**
 * Books, from the start: a book opened by its id (as a search result opens it) shows the book the
 * server serves. The program learns the books service's address from the server once its device
 * is registered (on the first start), so the book opens on that same start.
 * The account holds no licence for the book, so the screen offers to get it, not to read it; getting
 * it is refused, as the books service offers no product of it. The book in the library opens from its tile in My
 * Library through the same books service, and is refused as well.
 * A books section (opened by its link: the catalog's books section is off in this build's resources) lists the
 * service's books a page at a time, the next page (v1/books/search/continue) once the list is scrolled to its end,
 * and a book's tile opens its details. The details list the book's category's books in a row, which pages on
 * when scrolled to its end and whose cover opens a book's details, and the author's name opens the list of the
 * author's books.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BooksJobTest {
    /**
     * A getter, so each use takes the shadow of the main looper as it currently is.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Loops on the real clock: each turn advances the looper's clock by 200 ms and sleeps 50 ms so
     * other threads can progress. A 20,000 ms limit therefore allows at most about 400 turns.
     * Running out of time returns silently, so the assertions that follow report the failure.
     */
    private fun waitFor(millis: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end && !done()) {
            looper.idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
    }

    /**
     * The fragment on top of Main's router, or null while the router's stack is empty.
     */
    private fun Main.top(): Fragment? = getRouter()!!.childFragmentManager.fragments.lastOrNull()

    private fun Main.topDialog(): Fragment? = dialogRouterFragment.childFragmentManager.fragments.lastOrNull()

    /**
     * Flattens a view tree into a list, each view before its descendants; a null view gives an
     * empty list.
     */
    private fun views(v: View?): List<View> = listOfNotNull(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Main started, with the books service's address known. */
    private fun start(): Main = (launchLauncher() as Main).also { waitFor(20_000) { ResourceDownloader.BOOK_CATALOG.peekQueue() != null } }

    @Test
    fun aBooksSectionListsItsBooksPageByPageAndATileOpensTheBook() {
        val main = start()
        // Opens the featured books section through its deep link, as in-app links are handled.
        main.handleDeepLink(Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://link/books?section=featured")))
        fun list() = main.top()?.view?.findViewById<RecyclerView>(R.id.publications_detailed_items_view)
        // Reads the adapter's current list, which is replaced each time a page arrives; it is
        // empty while there is no list or adapter.
        fun items() = (list()?.adapter as? PublicationsAdapter)?.currentList.orEmpty()
        fun ids() = items().mapNotNull { (it.firstItem() as? HubItem.SingleBook)?.book?.bookId }
        // The first page: 20 of the service's 24 books, then the loader (type 16); the search run again on a catalog
        // update (here a forced one) shows the first page again, not twice.
        waitFor(20_000) { ids().size == 20 && items().last().type == 16 }
        // The value is captured so a newer emission can be told apart by identity, not by equal
        // content.
        val searched = (main.top() as PublicationsListFragment).viewModel.booksLiveData.value
        CatalogManager.update(AppRoot.getInstance().serviceManager.currentService, true)
        // This waits for a new Resource.Success object, meaning the search has run again after the
        // forced update.
        waitFor(20_000) { (main.top() as PublicationsListFragment).viewModel.booksLiveData.value.let { it !== searched && it is Resource.Success } }
        // Gives the list a further second of looper time to show the reloaded page before the ids
        // are compared.
        looper.idleFor(Duration.ofSeconds(1))
        // Exactly the first page, with no duplicates, after the search ran a second time.
        assertEquals((1001..1020).map { "$it" }, ids())

        // Scrolled to the end (again, should a catalog update have shown the first page anew): the next page. The list
        // asks for no page while a search is loading, and a scroll to where it already is makes no scroll event, so each
        // try scrolls back to the top first.
        var top = false
        // Alternates scrolling to 0 and to the last row, so every other try produces a real scroll
        // event that can ask for the next page; the loop stops once all 24 books are listed.
        waitFor(20_000) { list()!!.scrollToPosition(if (top) 0 else items().size - 1); top = !top; ids().size == 24 }
        assertEquals((1001..1024).map { "$it" }, ids())
        // With every book loaded, the loader row is gone.
        assertTrue(items().none { it.type == 16 })

        list()!!.scrollToPosition(0)
        // The first row must be laid out before its view holder exists to be clicked.
        waitFor(5_000) { list()!!.findViewHolderForAdapterPosition(0) != null }
        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The book may open as a screen or as a dialog, so whichever top fragment has a `book_id`
        // argument is taken.
        fun opened() = listOfNotNull(main.top(), main.topDialog()).firstOrNull { it.arguments?.getString("book_id") != null }
        // The get button's label shows that the details have loaded, and that the account is
        // offered the book rather than invited to read it.
        waitFor(20_000) { main.getString(R.string.books_details_button_get_book) in texts(opened()?.view) }
        assertEquals("1001", opened()?.arguments?.getString("book_id"))
        assertTrue(texts(opened()?.view).toString(), "The Harbour Keeper" in texts(opened()?.view))
    }

    @Test
    fun aBooksDetailsListsItsCategorysBooksAndItsAuthorsBooks() {
        val main = start()
        val router = main.getRouter()!!
        // The details are opened by the book's id through the navigator, on the main router.
        AppRoot.getInstance().navigation.openBookDetails(router, Bundle().apply { putString("book_id", "1001") })
        fun row() = views(main.top()?.view?.findViewById(R.id.more_books_recycler_view)).filterIsInstance<BooksRowView>().firstOrNull()
        // The category's books in the row under the details (the book is left out only when it is the sole one); the
        // second cover is the other book's.
        fun covers() = views(row()).filter { it.hasOnClickListeners() }
        waitFor(20_000) { covers().size == 2 }
        val details = main.top()
        // The second cover is the other book in the category; it opens as a dialog above the
        // details.
        covers()[1].performClick()
        waitFor(20_000) { "The Tide Tables" in texts(main.topDialog()?.view) }
        assertEquals("1002", main.topDialog()?.arguments?.getString("book_id"))
        main.onBackPressed()
        // Back closes the dialog, leaving the details whose author name is clicked next.
        waitFor(5_000) { main.topDialog() == null }

        // The author's name: the list of the author's books (the service's search by contributor).
        views(details?.view).filterIsInstance<BookAuthorTextView>().first { it.isShown && it.text == "Ada Marlow" }.performClick()
        fun titles() = (main.top()?.view?.findViewById<RecyclerView>(R.id.publications_detailed_items_view)?.adapter as? PublicationsAdapter)
            ?.currentList.orEmpty().mapNotNull { (it.firstItem() as? HubItem.SingleBook)?.book?.title }
        // Polled because the list fills once the contributor search answers.
        waitFor(20_000) { titles().isNotEmpty() }
        // The author's two books, in the order the service returns them.
        assertEquals(listOf("The Harbour Keeper", "The Tide Tables"), titles())
    }

    /** A related row holds a page of its books; scrolled to its end, it gets the next (the search continued). */
    @Test
    fun aRelatedRowPagesOnToItsEnd() {
        val main = start()
        AppRoot.getInstance().navigation.openBookDetails(main.getRouter()!!, Bundle().apply { putString("book_id", "1003") })
        fun row() = views(main.top()?.view?.findViewById(R.id.more_books_recycler_view)).filterIsInstance<BooksRowView>().firstOrNull()
        // Only book tiles are counted, as ids; other row items are left out.
        fun books() = (row()?.adapter as? BooksAdapter)?.currentList.orEmpty().filterIsInstance<HubItem.SingleBook>().map { it.book.bookId }
        // The row's first page holds 20 books.
        waitFor(20_000) { books().size == 20 }
        // Each try scrolls to the position just past the last book, the row's end, until the
        // continued search brings the total to 22.
        waitFor(20_000) { row()!!.scrollToPosition(books().size); books().size == 22 }
        // The row covers 1003 to 1024, since the continued search added the last two books.
        assertEquals((1003..1024).map { "$it" }, books())
    }

    @Test
    fun bookDetailsShowTheServedBook() {
        val main = launchLauncher() as Main
        // Waits for the books service's address as `start` does, since this test launches Main
        // itself.
        waitFor(20_000) { ResourceDownloader.BOOK_CATALOG.peekQueue() != null }

        val router = main.getRouter()!!
        AppRoot.getInstance().navigation.openBookDetails(router, Bundle().apply { putString("book_id", "1001") })
        fun bookTexts() = texts(router.childFragmentManager.fragments.lastOrNull()?.view)
        val getBook = main.getString(R.string.books_details_button_get_book)
        // Both the title and the get button must show, so the details have loaded along with the
        // account's (missing) licence state.
        waitFor(20_000) { "The Harbour Keeper" in bookTexts() && getBook in bookTexts() }
        assertTrue(bookTexts().toString(), "The Harbour Keeper" in bookTexts() && "Ada Marlow" in bookTexts())
        assertTrue(bookTexts().toString(), getBook in bookTexts() && main.getString(R.string.books_details_button_read) !in bookTexts())

        // "Get" (online, so the books service is asked): it offers the account no product of the book, so
        // getting it is refused and the book does not come into the library.
        assertTrue(NetworkUtils.isConnected())
        // Clicks the get button in the top fragment's view; `requireView` throws if that fragment
        // has no view.
        router.childFragmentManager.fragments.last().requireView().findViewById<View>(R.id.get_book_button).performClick()
        val refused = main.getString(R.string.books_license_expired_title)
        fun dialogTitle() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title?.toString() }
        // The refusal is an AlertDialog whose title is the licence-expired string.
        waitFor(20_000) { dialogTitle() == refused }
        assertEquals(refused, dialogTitle())
        // Refused, so no media item exists under the book's library id.
        assertNull(AppRoot.getInstance().getMedia().findByIssueId("book_id_1001"))

        // The book in the library (stored as the program stores a book it opens): tapping its tile in My Library
        // opens it through the books service, which licenses it to no one, so opening it is refused too.
        val book = AppRoot.getInstance().catalogRepositoryProvider.get().observePublicationByCode("1001").blockingGet()
        // The row id from the database insert is kept on the book, as a stored library book
        // carries it.
        val stored = MyLibraryBook(book, null).apply { rowId = MyLibraryItemDbAdapter.insert(this) }
        AppRoot.getInstance().getMedia().addItem(stored, false)
        AppRoot.getInstance().navigation.openLibrary(router)
        // Searches the tree depth-first for the thumbnail whose texts include the title, returning
        // the first one found.
        fun tile(v: View?): ThumbnailView? = if (v is ThumbnailView && "The Harbour Keeper" in texts(v)) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { tile(g.getChildAt(it)) } }
        fun libraryTile() = tile(router.childFragmentManager.fragments.lastOrNull()?.view)
        waitFor(20_000) { libraryTile() != null }
        // The earlier refusal is remembered so the new dialog from the tile can be told apart from
        // it.
        val getRefusal = ShadowAlertDialog.getLatestAlertDialog()
        libraryTile()!!.performClick()
        waitFor(20_000) { ShadowAlertDialog.getLatestAlertDialog() !== getRefusal && dialogTitle() == refused }
        assertEquals(refused, dialogTitle())
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() !== getRefusal)
        // The refused open attached no library book information to the stored book.
        assertNull(stored.libraryBookInfo)
    }
}
