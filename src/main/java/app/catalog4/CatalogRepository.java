package app.catalog4;

import io.reactivex.Single;

import books.Book;
import books.BookAccess;
import books.BookContent;
import booksmodel.BookDetails;
import booksmodel.LibraryBook;
import nj.BookPurchaseProduct;
import bookdata.BooksIdQuery;
import app.books.BooksListItem;
import nj.BooksPagedResult;
import nj.BookPageResult;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import kotlin.Unit;

import loading.LoadCompletion;

import java.util.List;

import book.MyLibraryBook;

import app.downloads.Resource;

/**
 * The books catalog: the featured, banner and searched books, their access, content and licences,
 * and the books saved in the library. DefaultBooksRepository serves it from the books services;
 * StubBooksRepository answers with nothing.
 */
public interface CatalogRepository {
    Single<List<Book>> observeCatalog();
    Single<List<LibraryBook>> observeFavorites();
    Resource<BooksPagedResult> observeFeaturedState();
    Single<Book> observePublicationByCode(String bookId);
    void clear();
    Single<BookAccess> observeIssueState(Book book);
    // Pages through the books of a book filter; nextPageUrl continues an earlier page.
    Single<BooksPagedResult> fetchIssues(String nextPageUrl, int count, NewspaperFilter newspaperFilter);
    Single<BooksListItem> observeSearch(BooksListItem booksListItem);
    Single<Unit> requestUpdate(MyLibraryBook myLibraryBookItem);
    boolean isSaved(MyLibraryBook book);
    Single<Boolean> observeLoading();
    // With useMeta1 the preview content is fetched when there is one, else the full content.
    Single<BookContent> observeDownloadState(Book book, boolean useMeta1);
    List<Book> getPublications();
    Single<Unit> observeProgress(BookPurchaseProduct bookPurchaseProduct);
    Single<BookDetails> observeArticles(Book book);
    void refresh();
    void setListener(LoadCompletion loadCompletion);
    Single<List<Book>> observeCategories(BooksIdQuery booksId);
    Single<BooksPagedResult> searchBooks(int count, String query, String nextPageUrl);
    // The catalog's books grouped by genre, one group per category row.
    Single<BookPageResult> fetchGenres();
}
