package app.catalog4;

import io.reactivex.Single;

import books.Book;
import books.BookAccess;
import books.BookContent;
import books.BookDetails;
import books.BookListEmpty;
import nj.BookPurchaseProduct;
import bookdata.BooksIdQuery;
import app.books.BooksListItem;
import nj.BooksPagedResult;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import kotlin.Unit;

import app.publications.hub.SectionsRebuildHandler;

import java.util.List;

import book.MyLibraryBook;

import app.downloads.k1_2;

/**
 * Catalog data access. Most members return observable streams of type v_2, and a few act directly
 * on state.
 */
@SuppressWarnings({
        "PMD", "checkstyle:all"
})
public interface CatalogRepository {
    v_2<List<BookListEmpty>> observeFavorites();
    v_2<Book> observePublicationByCode(String bookId);
    v_2 observeSearch(BooksListItem request);
    v_2<List<Book>> observeCategories(BooksIdQuery request);
    k1_2<BooksPagedResult> observeSources();
    List<Book> getPublications();
    v_2<q_2> observeArticles(BookPurchaseProduct request);
    // The limit caps how many issues are returned for the query, filtered by the given
    // NewspaperFilter.
    v_2 fetchIssues(String query, int limit, NewspaperFilter filter);

    v_2 observeCatalog();
    v_2<q_2> observeIssue(MyLibraryBook bookContent);

    v_2 requestUpdate(int page, String id, String type);
    v_2<BookAccess> observeIssueState(Book book);
    v_2<BookDetails> observeProgress(Book book);
    // When fetch is true, the download state is requested instead of only being observed from what
    // is already known.
    v_2<BookContent> observeDownloadState(Book request, boolean fetch);

    void setListener(SectionsRebuildHandler listener);
    boolean isSaved(MyLibraryBook book);
    void refresh();
    void clear();
    v_2<Boolean> observeLoading();
}
