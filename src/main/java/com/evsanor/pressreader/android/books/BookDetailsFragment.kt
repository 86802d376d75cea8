/*
 * Shows one book, chosen by the book_id argument, and lets the user get, sample or open it.
 * onCreateView takes dependencies from the application root, gets the view model and starts
 * loading the book. It then inflates the layout, stores nullable references to its views and
 * subscribes three renderers to the view model's streams for the life of the view. Those renderers
 * and the click listeners are each given this fragment. onDestroyView clears the disposables and
 * nulls every view reference, so the fragment holds no views between view lifecycles.
 */
package com.evsanor.pressreader.android.books

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.core.dalravan.presentation.HotZoneLogoView
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.v2.thumbnail.view.DownloadProgressView
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R
import app.bookdetails.BookActionClickListener
import app.bookdetails.BookDetailsStateConsumer
import app.bookdetails.BookDetailsStateRenderer
import app.bookdetails.BookDetailsViewModel
import app.bookdetails.ContentClickListener
import app.bookdetails.DownloadProgressObserver
import app.bookdetails.NavigationClickListener
import app.bookdetails.RetryClickListener
import app.bookdetails.ThumbnailClickListener
import app.bookflow.OpenBookDetailsHandler
import app.bookflow.OpenBookErrorHandler
import app.bookflow.OpenBookHelper
import books.Book
import books.BookAccess
import app.bookflow.OpenBookSubscriptionAction
import app.router.Navigator
import app.utils.hide
import app.utils.show
import app.di5.AppRoot
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BookDetailsFragment : BaseFragment() {
    private val compositeDisposable = CompositeDisposable()
    /**
     * Read once on first access. A missing arguments bundle or key yields an empty string, which
     * is still passed to loadBook.
     */
    val bookId by lazy {
        arguments?.getString("book_id").orEmpty()
    }

    /**
     * These three are assigned in onCreateView before any use. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    lateinit var bookViewModel: BookDetailsViewModel

    lateinit var openBookHelper: OpenBookHelper

    /**
     * View references are nullable because they exist only between onCreateView and onDestroyView.
     * Outside that window the safe calls below simply skip the update.
     */
    var constraintContainer: ConstraintLayout? = null
    var toolbarTitle: TextView? = null
    var toolbarSubtitle: TextView? = null
    var scrollView: NestedScrollView? = null
    var thumbnail: ImageView? = null
    var thumbnailTitle: TextView? = null
    var thumbnailAuthor: TextView? = null
    var hotZoneLogo: HotZoneLogoView? = null
    var seriesFlow: Flow? = null
    var titleTextView: TextView? = null
    var subtitleTextView: TextView? = null
    var authorsFlow: Flow? = null
    var genresFlow: Flow? = null
    private var getBookButton: MaterialButton? = null
    private var sampleButton: MaterialButton? =  null
    var descriptionView: View? = null
    var description: TextView? = null
    var expansionTextView: TextView? = null
    var detailsRecyclerView: RecyclerView? = null
    var moreBooksRecyclerView: RecyclerView? = null
    var moreBooksProgressBar: ProgressBar? = null
    var downloadProgress: DownloadProgressView? = null
    var loadingStatusView: LoadingStatusView? = null
    var brandingBannerView: DalraVanBannerView? = null
    var wasLoaded = false


    /**
     * Rebinds the get-book and thumbnail listeners and hides the sample button before deciding, so
     * the outcome depends only on the current book and access, not on earlier calls.
     */
    fun updateActionButtons(book: Book, bookAccess: BookAccess) {
        // A sample is offered only when the book carries actionItemContent.
        val hasSampleItem = book.actionItemContent != null

        sampleButton?.hide()
        getBookButton?.setOnClickListener(ContentClickListener(this, book, bookAccess))
        thumbnail?.setOnClickListener(ThumbnailClickListener(this, book, bookAccess))

        // Pending and InProgress both show the read label. Idle and Unavailable show the get-book
        // label and, when a sample exists, the sample button. For example, Unavailable with
        // actionItemContent set shows both buttons.
        when (bookAccess) {
            is BookAccess.Pending -> {
                getBookButton?.text = getString(R.string.books_details_button_read)
            }
            is BookAccess.InProgress -> {
                getBookButton?.text = getString(R.string.books_details_button_read)
            }
            is BookAccess.Idle, BookAccess.Unavailable -> {
                if (hasSampleItem) {
                    sampleButton?.run {
                        show()
                        // Inside run, this refers to the button, so the fragment is named
                        // explicitly.
                        setOnClickListener(BookActionClickListener(this@BookDetailsFragment, book))
                    }
                }
                getBookButton?.text = getString(R.string.books_details_button_get_book)
            }
        }
    }

    /**
     * Tracks the event with the numeric book id, falling back to 0 when the id is null or not an
     * integer, so "abc" gives 0. bookAccess plays no part in the result.
     */
    fun openBook(book: Book, bookAccess: BookAccess) {
        AppRoot.getInstance().uiTracker.trackArticleClosed(
            book.id?.toIntOrNull() ?: 0,
            book.authorName.orEmpty(),
            book.title.orEmpty()
        )
        // When the activity yields no router, nothing opens and only the tracking call has run.
        // requireActivity throws if the fragment is detached.
        Navigator.ContextLookup.getRouter(activity)?.let { navigator ->
            requireActivity().let { activity ->
                // The helper shows progress, the licence message and open errors; the book then
                // opens in the reader. Held by a separate container, not the one cleared in
                // onDestroyView.
                openBookHelper.openBook(book, false, activity, navigator,
                    { details -> OpenBookSubscriptionAction(details, activity)() }, CompositeDisposable())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Dependencies are fetched on every view creation, so a recreated view gets a fresh helper
        // and factory.
        AppRoot.getInstance().also {
            openBookHelper = it.createHomeEntry()
            viewModelProvider = it.viewModelFactoryProvider.get()
        }

        // The view model is scoped to this fragment's ViewModelStore, so it outlives view
        // recreation. loadBook is called again each time onCreateView runs.
        bookViewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(BookDetailsViewModel::class.java)
        bookViewModel.loadBook(bookId)

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.book_details, container, false).also { rootView ->
            constraintContainer = rootView.findViewById(R.id.constraintContainer)

            rootView.findViewById<Toolbar>(R.id.toolbar).let { toolbar ->
                toolbar.setNavigationOnClickListener(NavigationClickListener(this))
            }
            toolbarTitle = rootView.findViewById(R.id.toolbar_title_text_view)
            toolbarSubtitle = rootView.findViewById(R.id.toolbar_subtitle_text_view)
            scrollView = rootView.findViewById(R.id.book_details_scroll_view)
            seriesFlow = rootView.findViewById(R.id.series_flow)
            titleTextView = rootView.findViewById(R.id.book_title_text_view)
            subtitleTextView = rootView.findViewById(R.id.book_subtitle_text_view)
            authorsFlow = rootView.findViewById(R.id.authors_flow)
            genresFlow = rootView.findViewById(R.id.genres_flow)
            getBookButton = rootView.findViewById(R.id.get_book_button)
            sampleButton = rootView.findViewById(R.id.sample_button)
            descriptionView = rootView.findViewById(R.id.book_description_text_view)
            description = rootView.findViewById(R.id.book_description)
            // The underline flag is OR-ed in, so paint flags that are already set are kept.
            expansionTextView = rootView.findViewById<TextView>(R.id.expansion_text_view)?.also {
                it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            detailsRecyclerView = rootView.findViewById(R.id.book_details_recycler_view)
            thumbnail = rootView.findViewById(R.id.book_details_thumbnail)
            thumbnailTitle = rootView.findViewById(R.id.book_details_thumbnail_title)
            thumbnailAuthor = rootView.findViewById(R.id.book_details_thumbnail_author)
            hotZoneLogo = rootView.findViewById(R.id.hotzone_logo_view)
            moreBooksRecyclerView = rootView.findViewById(R.id.more_books_recycler_view)
            moreBooksProgressBar = rootView.findViewById(R.id.more_books_progress_bar)
            downloadProgress = rootView.findViewById(R.id.download_progress)
            // Unlike the other lookups, this result is used without a null check, so the layout
            // must contain this id.
            loadingStatusView = rootView.findViewById<LoadingStatusView>(R.id.book_loading_status_view).also { loadingStatusView ->
                loadingStatusView.button.setOnClickListener(RetryClickListener(this))
            }
            brandingBannerView = rootView.findViewById(R.id.dalraVanBannerView)

            // viewLifecycleOwner ties each observer to the current view. Observers are therefore
            // removed when the view is destroyed and not stacked up when it is recreated.
            bookViewModel.bookDetailsState.observe(viewLifecycleOwner, FunctionObserver(BookDetailsStateRenderer(this)))
            bookViewModel.relatedBooks.observe(viewLifecycleOwner, FunctionObserver(BookDetailsStateConsumer(this)))
            bookViewModel.downloadProgressState.observe(viewLifecycleOwner, FunctionObserver(DownloadProgressObserver(this)))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the current subscriptions but leaves the container usable, which dispose
        // would not, because this fragment can create its view again.
        compositeDisposable.clear()
        // Nulling every reference lets the old view hierarchy be collected while the fragment
        // instance lives on.
        constraintContainer = null
        toolbarTitle =null
        toolbarSubtitle =null
        scrollView =null
        thumbnail =null
        thumbnailTitle =null
        thumbnailAuthor = null
        hotZoneLogo = null
        seriesFlow = null
        titleTextView = null
        subtitleTextView =null
        authorsFlow =null
        genresFlow =null
        getBookButton = null
        sampleButton = null
        descriptionView = null
        description = null
        expansionTextView = null
        detailsRecyclerView = null
        moreBooksRecyclerView = null
        moreBooksProgressBar = null
        downloadProgress = null
        loadingStatusView = null
        brandingBannerView = null
    }

    /**
     * Adapts a Kotlin function to a LiveData Observer. Equality and hash code follow the wrapped
     * function, so two wrappers around the same function count as the same observer.
     */
    private class FunctionObserver<T>(private val function: Function1<T, Unit>) : Observer<T> {

        override fun onChanged(value: T) {
            function.invoke(value)
        }

        override fun equals(other: Any?): Boolean =
            other is FunctionObserver<*> && function == other.function

        override fun hashCode(): Int = function.hashCode()
    }
}
