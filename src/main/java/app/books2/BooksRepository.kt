/*
 * Sends books catalog requests to the current service through RestRequest and maps each JSON
 * answer into a result model inside an RxJava Single. searchBooks builds the search body from its
 * optional filters and is the path that getBooks and getBooksByIds go through. continueSearch
 * fetches a further page from a continuation token, getBookById fetches one book, and
 * searchBooksGrouped parses a grouped answer with ParseBookDetailsFunction. Every request uses the
 * service from serviceManager and the language code read from the book catalog queue at call time.
 * Both search methods answer an empty page, without sending a request, when there is no service.
 */
package app.books2

import nj.BooksPagedResult
import nj.BookPageResult
import books.Book
import bookdata.BooksIdQuery
import app.books.BooksServices
import app.catalog2.OnlineTokenProvider
import io.reactivex.Single as ApiRequest
import io.reactivex.internal.operators.single.SingleMap as MappedObservable
import io.reactivex.functions.Function as Mapper
import app.search.model.BookCategory
import app.search.model.BookSearchAggregatesRequest
import app.search.model.BookSearchContinuationRequestBody
import app.search.model.BookSearchContributorRequest
import app.search.model.BookSearchResponse
import app.search.model.BooksSearchRequest
import app.services.resources.ResourceDownloader
import app.storage2.GsonProvider
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.RestRequest

class BooksRepository(
    val serviceManager: ServiceManager,
    val booksServices: BooksServices,
    onlineServicesAccessTokenProvider: OnlineTokenProvider
) {

    /**
     * Null fields are serialized too, so absent filters such as sort are sent as explicit JSON
     * nulls rather than being left out.
     */
    val gson = GsonBuilder()
        .serializeNulls()
        .create();

    /**
     * Re-evaluated on each request; a null queue result becomes an empty language code.
     */
    private val currentLanguageCode: String
        get() = ResourceDownloader.BOOK_CATALOG.peekQueue() ?: ""

    companion object {

        fun parseSearchResponse(repo: BooksRepository, json: JsonElement)
        : BooksPagedResult {
            // Only a JSON object is parsed; an array, a primitive or a JSON null yields a result
            // whose items, groups and meta are all null.
            val search = if (json.isJsonObject) {
                GsonProvider.gson.fromJson(json, BooksPagedResult::class.java)
            } else {
                BooksPagedResult(null, null, null)
            }
            return search
        }
    }

    fun searchBooks(
        count: Int,
        query: String? = null,
        ids: List<Int>? = null,
        categoryIds: List<Int>? = null,
        languageIds: List<Int>? = null,
        keywords: List<String>? = null,
        contributors: List<Pair<Int, String>>? = null,
        categories: List<BookCategory> = emptyList(),
    ): ApiRequest<BooksPagedResult> {

        // Without a service the Single emits an empty page at once, so callers get no error and no
        // request is sent.
        if (serviceManager.getService() == null) {
            return ApiRequest.just(
                BooksPagedResult(
                    items = null,
                    groups = null,
                    meta = null
                )
            )
        }

        // Each (id, role) pair becomes a contributor entry; for example (12, "A01") sends id 12
        // with role A01.
        val contributors = contributors?.map {
            BookSearchContributorRequest(
                id = it.first,
                role = it.second
            )
        };

        // Passes the first id to the aggregates request, or null when ids is null or empty.
        val aggregates = BookSearchAggregatesRequest.create(ids?.firstOrNull(), 1)

        val searchRequest = BooksSearchRequest(
            query = query,
            keywords = keywords,
            ids = ids,
            categoryIds = categoryIds,
            contributors = contributors,
            count = count,
            categories = categories,
            sort = null,
            aggregates = aggregates,
            languageIds = languageIds
        )

        val parser: (JsonElement) -> BooksPagedResult = { result -> parseSearchResponse(this, result) }

        // The POST Single is mapped through FunctionWrapper, whose apply casts the parsed value to
        // BooksPagedResult.
        return MappedObservable(
            RestRequest(
                serviceManager.getService(),
                currentLanguageCode,
                "v1/books/search"
            ).apply {
                body = gson.toJson(searchRequest)
            }.post(),
            FunctionWrapper(parser)
        )
    }

    fun continueSearch(
        count: Int,
        continuationToken: String
    ): ApiRequest<BooksPagedResult> {
        if (serviceManager.getService() == null) {
            return ApiRequest.just(
                BooksPagedResult(
                    items = null,
                    groups = null,
                    meta = null
                )
            )
        }

        // Only the token and the page size are sent; the filters of the first search are not part
        // of this body.
        val searchRequest = BookSearchContinuationRequestBody(
            continuationToken = continuationToken,
            size = count
        )

        val request = RestRequest(
            serviceManager.getService(),
            currentLanguageCode,
            "v1/books/search/continue"
        ).apply {
            body = gson.toJson(searchRequest)
        }

        val parser: (JsonElement) -> BooksPagedResult = { result -> parseSearchResponse(this, result) }

        return MappedObservable(
            request.post(),
            Mapper(parser)
        )
    }

    fun getBookById(
        id: String
    ) : ApiRequest<BookSearchResponse> {
        // Parsing is handed to booksServices, whereas the search methods parse the answer in this
        // class.
        val parser: (JsonElement) -> BookSearchResponse = { result -> booksServices.parseBook(result) }

        return MappedObservable(
            RestRequest(
                serviceManager.getService(),
                currentLanguageCode,
                "v1/books/$id"
            ).get(),
            Mapper(parser)
        )
    }

    /** One book by its id (v1/books/{id}). */
    fun getBook(id: String): ApiRequest<Book> = getBookById(id).map { it.items!!.first() }

    /** The books of the given ids, as the search answers them. */
    fun getBooksByIds(query: BooksIdQuery): ApiRequest<List<Book>> =
        searchBooks(query.ids.size, ids = query.ids.map { it.toInt() }).map { it.items }

    /**
     * A first page of the books a catalog filter asks for: the query, genres (category ids),
     * authors (contributors in the author role) and list kinds. Publishers, languages (ISO codes)
     * and series have no field in the search request and are not sent.
     */
    fun getBooks(
        count: Int,
        query: String?,
        genreIds: List<String>?,
        authorIds: List<String>?,
        publisherIds: List<String>?,
        languages: List<String>?,
        series: List<Pair<String, String>>?,
        categories: List<BookCategory>,
    ): ApiRequest<BooksPagedResult> = searchBooks(
        count,
        query,
        categoryIds = genreIds?.map { it.toInt() },
        contributors = authorIds?.map { Pair(it.toInt(), "A01") },
        categories = categories
    )

    /** A search whose books come back in groups (the request's groupBy), with their aggregates. */
    fun searchBooksGrouped(request: BooksSearchRequest): ApiRequest<BookPageResult> =
        MappedObservable(
            RestRequest(
                serviceManager.getService(),
                currentLanguageCode,
                "v1/books/search"
            ).apply {
                // The whole request, including groupBy, is serialized with nulls kept. The answer
                // is turned into groups and filter aggregates by ParseBookDetailsFunction.
                body = gson.toJson(request)
            }.post(),
            Mapper(ParseBookDetailsFunction(this))
        )
}
