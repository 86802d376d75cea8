/*
 * Builds the books catalog screen. It creates a fresh view model from app-root dependencies,
 * inflates the layout, and wires the toolbar, list and filter view to listeners that point back at
 * this fragment. It then subscribes three renderers to the view model's LiveData streams. The view
 * model must be assigned before anything reads it, because it is lateinit and read too early it
 * throws. The observers use viewLifecycleOwner, so they stop receiving updates once the fragment's
 * view is destroyed.
 */
package com.evsanor.pressreader.android.books

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.fragment.BasePublicationsFragment
import com.evsanor.pressreader.android.publications.fragment.ToolbarFilterListener
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R
import publications.callbacks.FilterSelectionListener as FilterViewListener
import app.catalog.sendDefaultCatalog
import decoration.VerticalSpacingDecoration
import app.di5.AppRoot
import app.publications.hub.FilterSource
import app.bookdetails.BooksListItemUpdater
import app.bookdetails.BooksListViewModel
import app.bookdetails.BooksResultRenderer
import app.bookdetails.ErrorToastShower
import app.bookdetails.RouterDismissAction

class BooksListFragment : BasePublicationsFragment() {

    /**
     * Read lazily on first access. It is false when there are no arguments or the key is absent.
     */
    val showPopupOnMissingContent = lazy {
        arguments?.getBoolean("show_popup_on_missing_content") ?: false
    }

    /**
     * Null when there are no arguments or no "filter" parcelable. In that case the toolbar setup
     * in onCreateView is skipped entirely.
     */
    val filterArgument = lazy {
        arguments?.getParcelable<NewspaperFilter>("filter")
    }

    /**
     * Returns the lateinit view model, so calling this before onCreateView has run throws.
     */
    override fun getPublicationsViewModel(): FilterSource = viewModel

    lateinit var viewModel: BooksListViewModel

    var listToolbar: PublicationsListToolbar? = null
    var recyclerView: RecyclerView? = null
    var loadingStatusView: LoadingStatusView? = null

    override fun reloadPublications() {
    }

    override fun getScreenName(): String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = AppRoot.getInstance()
        // A new view model is built every time the view is created, so nothing it holds survives
        // view recreation.
        viewModel = BooksListViewModel(root.catalogRepositoryProvider.get(), root.dalraVanUseCases)

        val rootView = inflater.inflate(R.layout.books_catalog, container, false)

        with(requireActivity()) {
            // The activity is the receiver here, and it gets the books filter with a null second
            // argument.
            sendDefaultCatalog(NewspaperFilters.booksFilter(), null)
        }

        listToolbar = rootView.findViewById(R.id.books_catalog_toolbar)

        filterArgument.value?.let { filter ->
            listToolbar?.apply {
                // The label is needed because inside apply `this` is the toolbar, not the
                // fragment.
                updateContent(this@BooksListFragment.viewModel, filter, null)
                bindSearch(filter)
                setOnBackClickListener(RouterDismissAction(this@BooksListFragment))
            }
        }

        // toolbar and filterView are not declared in this class. They are assigned here so
        // inherited code can use them.
        toolbar = listToolbar
        toolbar?.listener = ToolbarFilterListener(this)

        // One callbacks instance is shared by every row the adapter creates.
        val listener = BooksListItemCallbacks(this)

        // If the view is not found, the also block is skipped and recyclerView stays null.
        recyclerView = rootView.findViewById<RecyclerView>(R.id.books_catalog_recycler_view)?.also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.addItemDecoration(VerticalSpacingDecoration(resources.getDimensionPixelOffset(R.dimen.publications_section_spacing)))
            it.adapter = BooksListAdapter(listener)
        }

        loadingStatusView = rootView.findViewById(R.id.books_catalog_loading_status_view)

        filterView = rootView.findViewById(R.id.filter_view)
        filterView?.listener = FilterViewListener(this)

        observeData()

        // Items, details and sections each go to their own handler: the renderer, the item updater
        // and the error toast.
        viewModel.itemsLiveData.observe(viewLifecycleOwner, BooksResultRenderer(this)::invoke)
        viewModel.detailsLiveData.observe(viewLifecycleOwner, BooksListItemUpdater(this))
        viewModel.sectionsLiveData.observe(viewLifecycleOwner, ErrorToastShower(this))

        return rootView
    }
}
