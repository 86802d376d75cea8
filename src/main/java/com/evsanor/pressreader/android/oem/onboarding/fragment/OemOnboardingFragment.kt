/*
 * Builds an onboarding screen with two publication grids (a main one and a search one), a toolbar
 * with a search view, a continue button and a loading status view. onCreateView inflates and wires
 * the views, gets a PublicationsViewModel from an injected factory and, only the first time that
 * view model is used, seeds it from the arguments, subscribes it to event-bus observables and
 * starts loading sections. LiveData observers then call back into the public methods here, which
 * render view-model state onto the views. Grid adapters are created lazily on the first setItems
 * call for each grid.
 */
package com.evsanor.pressreader.android.oem.onboarding.fragment

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.LambdaConsumer
import app.catalog.load.SearchResponseHandler
import app.cache4.ServiceLocator
import app.config.DisplayUtils
import app.di3.AppInitializer
import app.downloads.Resource
import app.events2.CatalogItemsEvent
import app.events2.CatalogItemsLoadedEvent
import app.events2.ServicePairEvent
import app.events.SessionChangeEvent
import app.graphics.ColorInterpolator
import app.listeners.ToolsOrOnboardingClickListener
import onboardingstate.ContinueState
import cells.CellInfo
import onboardingstate.SearchMode
import app.onboarding.adapter.PublicationsAdapter
import app.onboarding.adapter.PublicationsAdapterBuilder
import app.publications.PublicationsViewModel
import app.publications.ReloadOnSessionChange
import app.publications.ReloadOnSessionLogout
import app.publications.ServiceUpdateHandler
import app.search.listener.ButtonColorAnimator
import app.search.listener.ButtonTextColorAnimator
import app.search.listener.OnboardingActionClickListener
import app.search.listener.OnboardingClickListener
import app.search.listener.OnboardingStateObserver
import app.search.listener.NavigationHandler
import app.search.listener.PublicationChangeHandler
import app.search.listener.PublicationSelector
import app.search.listener.PublicationsObserver
import app.search.listener.PublicationsSearchObserver
import app.search.listener.ResultHandler
import app.search.listener.SearchClearLambda
import app.search.listener.SearchQueryListener
import app.search.listener.SearchScrollListener
import app.search.listener.SearchStateHandler
import app.search.listener.SpacingDecoration
import app.search.listener.ToolbarScrollListener
import app.search.listener.ViewHolderLookup
import app.search.listener.ViewModelInitLambda
import theme.ThemeAttrs
import app.ui2.applyStatusOrEmpty
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.oem.onboarding.view.PublicationsHeaderView
import com.evsanor.pressreader.android.onboarding.PublicationCell
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.SearchView
import com.evsanor.theborneopost.android.R
import kotlin.jvm.internal.FunctionAdapter
import java.util.ArrayList

class OemOnboardingFragment : BaseFragment() {
    /**
     * Must be assigned before the ViewModelProvider is built in onCreateView; the only assignment
     * there runs when the app component exists, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    private var appBarLayout: AppBarLayout? = null
    var toolbar: Toolbar? = null
    private var searchButton: View? = null
    var searchView: SearchView? = null
    private var continueButtonContainer: View? = null
    private var continueButton: Button? = null
    private var loadingStatusView: LoadingStatusView? = null
    var gridView: RecyclerView? = null
    var searchGridView: RecyclerView? = null

    lateinit var viewModel: PublicationsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppInitializer.instance?.component?.let { viewModelProvider = it.viewModelFactoryProvider.get() }

        val root = inflater.inflate(R.layout.oem_onboarding, container, false)

        gridView = root.findViewById(R.id.oem_onboarding_grid)
        searchGridView = root.findViewById(R.id.oem_onboarding_grid_search)
        // The local toolbar and the toolbar field are found by the same id, so both refer to the
        // same view; the local one is non-null typed for the calls below.
        val toolbar: Toolbar = root.findViewById(R.id.oem_onboarding_toolbar)

        appBarLayout = root.findViewById(R.id.oem_onboarding_appbar)
        this.toolbar = root.findViewById(R.id.oem_onboarding_toolbar)
        searchButton = root.findViewById(R.id.oem_onboarding_search_button)
        searchView = root.findViewById(R.id.oem_onboarding_search_view)
        continueButtonContainer = root.findViewById(R.id.oem_onboarding_continue_button_container)
        continueButton = root.findViewById(R.id.oem_onboarding_continue_button)
        loadingStatusView = root.findViewById(R.id.oem_onboarding_loading_status_view)

        // The toolbar's content inset is the grid padding plus the cell padding, so the title
        // starts where cell content starts; with 16 px and 8 px the inset is 24 px.
        val horizontalPadding = root.resources.getDimensionPixelOffset(R.dimen.oem_onboarding_grid_horizontal_padding)
        val cellHorizontalPadding = root.resources.getDimensionPixelOffset(R.dimen.oem_onboarding_grid_cell_horizontal_padding)
        toolbar.setContentInsetsAbsolute(horizontalPadding + cellHorizontalPadding, 0)
        // Remove the toolbar's horizontal padding
        toolbar.setPadding(0, toolbar.paddingTop, 0, toolbar.paddingBottom)

        // Align the SearchView right edge with the grid's cell content
        searchView?.apply {
            setPadding(paddingLeft, paddingTop, horizontalPadding + cellHorizontalPadding, paddingBottom)
        }

        // configureGrid sets horizontal and footer padding, spacing and the span layout; it keeps
        // the existing top padding, which is why the search grid's top is set separately below.
        configureGrid(gridView!!)

        configureGrid(searchGridView!!)
        // Gives only the search grid a top padding equal to the vertical cell spacing dimension.
        searchGridView!!.setPadding(
            searchGridView!!.paddingLeft,
            root.resources.getDimensionPixelOffset(R.dimen.oem_onboarding_vertical_cell_spacing),
            searchGridView!!.paddingRight,
            searchGridView!!.paddingBottom
        )

        gridView?.addOnScrollListener(ToolbarScrollListener(this, toolbar))
        searchGridView?.addOnScrollListener(SearchScrollListener(this))

        // Set up listeners
        searchView?.listener = SearchQueryListener(this)
        searchButton?.setOnClickListener(ToolsOrOnboardingClickListener(1, this))
        searchView?.let { search ->
            search.setOnSearchMagClickListener(ViewModelInitLambda(this))
            search.setOnSearchCloseClickListener(SearchClearLambda(this))
        }
        continueButton?.setOnClickListener(OnboardingClickListener(0, this))
        loadingStatusView?.button?.setOnClickListener(OnboardingActionClickListener(0, this))

        // Scoped to this fragment's viewModelStore, so the same view model is returned when the
        // view is recreated, which is what the searchTerm check below relies on.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(PublicationsViewModel::class.java)

        // Initialize the content if not already initialized.
        val destination = args.getString("DESTINATION_SCREEN_KEY", "DESTINATION_SCREEN_HOME")
        // An absent MODE_KEY falls back to an empty string.
        val mode = args.getString("MODE_KEY", "")
        // Bundle.getString with a default never returns null, so searchTerm becomes non-null here
        // and this block runs once per view model, not once per view.
        if (viewModel.searchTerm == null) {
            viewModel.searchTerm = destination
            viewModel.mode = mode
            viewModel.screenLiveData.setValue(SearchMode.Publications)
            viewModel.resultsLiveData.setValue(Resource.Empty(false))
            viewModel.disposables.apply {
                // Each event stream is moved to the main thread before its handler runs, because
                // handlers write LiveData and setValue is only allowed on the main thread.
                val catalogItemsSubscription = ServiceLocator.toObservable(CatalogItemsEvent::class.java)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(SearchResponseHandler(2, viewModel))
                add(catalogItemsSubscription)

                val sessionChangeSubscription = ServiceLocator.toObservable(SessionChangeEvent::class.java)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(LambdaConsumer(ReloadOnSessionChange(viewModel), 1))
                add(sessionChangeSubscription)

                val catalogLoadedSubscription = ServiceLocator.toObservable(CatalogItemsLoadedEvent::class.java)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(LambdaConsumer(ReloadOnSessionLogout(viewModel), 1))
                add(catalogLoadedSubscription)

                val servicePairSubscription = ServiceLocator.toObservable(ServicePairEvent::class.java)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(ServiceUpdateHandler(viewModel))
                add(servicePairSubscription)
            }

            // Runs after the subscriptions are added, so events raised during loading already
            // reach the handlers.
            viewModel.loadSections()
        }

        // Plain function handlers are wrapped in FunctionObserver so they can be registered as
        // LiveData observers.
        viewModel.screenLiveData.observe(viewLifecycleOwner, FunctionObserver(SearchStateHandler(this)))
        viewModel.dialogLiveData.observe(viewLifecycleOwner, FunctionObserver(ResultHandler(0, this)))

        viewModel.subscribedNewspaper.observe(viewLifecycleOwner, FunctionObserver(PublicationChangeHandler(this)))
        viewModel.resultsLiveData.observe(viewLifecycleOwner, PublicationsObserver(this))
        viewModel.newspapers.observe(viewLifecycleOwner, PublicationsSearchObserver(this))

        // Applies the current state synchronously while the container is not yet visible, so
        // colors are set without animation; when the observer then receives the same value, the
        // container is visible and the tint already matches, so nothing animates.
        viewModel.toolbarStateLiveData.getValue()?.apply { updateContinueButton(this) }
        viewModel.toolbarStateLiveData.observe(viewLifecycleOwner, OnboardingStateObserver(this))

        viewModel.navigationLiveData.observe(viewLifecycleOwner, FunctionObserver(NavigationHandler(this)))

        return root
    }

    /**
     * Returns null when the fragment has no view, for example before onCreateView finishes or
     * after the view is destroyed.
     */
    fun getRecyclerView(isSearch: Boolean): RecyclerView? {
        return view?.findViewById(if (isSearch) R.id.oem_onboarding_grid_search else R.id.oem_onboarding_grid)
    }

    /**
     * Status text and the search field are only touched when the given mode is the current screen.
     * For example, search results arriving in Publications mode still fill the search grid, but
     * the loading view is left alone.
     */
    fun updateResults(resource: Resource<List<CellInfo>>, mode: SearchMode) {
        val isSearch = mode === SearchMode.PublicationsSearch
        if (viewModel.screenLiveData.getValue() == mode) {
            // Search mode shows a searching placeholder and an error with the query text formatted
            // in; the main grid gets an empty placeholder and no error text.
            val placeHolder = if (isSearch) activity?.getString(R.string.onboarding_searching_publications) else ""
            val error = if (isSearch) String.format(getString(R.string.onboarding_error_searching_publications), viewModel.newspapersSource.queryText) else null
            resource.applyStatusOrEmpty(loadingStatusView, placeHolder, error)

            setItems(resource.data ?: emptyList(), isSearch)
            // An empty result in search mode also clears the search field.
            if (resource is Resource.Empty && isSearch) {
                searchView?.setText(null)
            }
        } else {
            setItems(resource.data ?: emptyList(), isSearch)
        }
    }

    /**
     * Hidden uses INVISIBLE, not GONE, so the container keeps its layout space. States other than
     * Hidden, Skip and Continue are ignored.
     */
    fun updateContinueButton(state: ContinueState) {
        when (state) {
            is ContinueState.Hidden -> continueButtonContainer?.visibility = View.INVISIBLE
            is ContinueState.Skip, is ContinueState.Continue -> {
                // Records whether the button was already showing before this call: if it was, a
                // color change animates; if it has just been made visible, colors are set at once.
                val show = continueButtonContainer?.visibility == View.VISIBLE
                if (!show) {
                    continueButtonContainer?.visibility = View.VISIBLE
                }
                continueButton?.let { continueButton ->
                    val isReadMode = state is ContinueState.Continue
                    // Done wins over the mode, so the text is "done" when completed, otherwise
                    // continue reading for Continue and skip for Skip.
                    val isDone = (isReadMode && state.completed) ||
                            (state is ContinueState.Skip && state.completed)
                    continueButton.setText(if (isDone) R.string.onboarding_done else if (isReadMode) R.string.continue_reading else R.string.onboarding_authorization_skip)
                    // Null when no tint is set, which never equals toBackground, so the first call
                    // always applies colors.
                    val oldColor = ViewCompat.getBackgroundTintList(continueButton)?.defaultColor
                    val context = continueButton.context
                    val colorOverlays = ContextCompat.getColor(context, R.color.colorOverlays)
                    val colorPrimary = ContextCompat.getColor(context, R.color.pressreader_main_green)
                    val colorOnPrimary = ContextCompat.getColor(context, R.color.white)
                    val colorOnSecondary = ContextCompat.getColor(context, R.color.colorOnSecondary)
                    // Continue moves from the overlay background with onSecondary text to green
                    // with white text; Skip runs the same pair the other way.
                    val fromBackground = if (isReadMode) colorOverlays else colorPrimary
                    val toBackground = if (isReadMode) colorPrimary else colorOverlays
                    val fromTextColor = if (isReadMode) colorOnSecondary else colorOnPrimary
                    val toTextColor = if (isReadMode) colorOnPrimary else colorOnSecondary

                    // Skips all color work when the tint already has the target color, so repeated
                    // states do not re-animate; the text color is only changed together with the
                    // background.
                    if (oldColor != toBackground) {
                        if (show) {
                            // Both transitions start from the fixed from-colors rather than the
                            // current tint, and the two 200 ms sets run at the same time.
                            val backgroundTransition = ValueAnimator.ofObject(ArgbEvaluator(), fromBackground, toBackground)
                            val textTransition = ValueAnimator.ofObject(ArgbEvaluator(), fromTextColor, toTextColor)
                            backgroundTransition.addUpdateListener(ButtonColorAnimator(continueButton))
                            textTransition.addUpdateListener(ButtonTextColorAnimator(continueButton))

                            AnimatorSet().setDuration(200).apply {
                                play(backgroundTransition)
                            }.start()

                            AnimatorSet().setDuration(200).apply {
                                play(textTransition)
                            }.start()
                        } else {
                            ViewCompat.setBackgroundTintList(continueButton, ColorStateList.valueOf(toBackground))
                            continueButton.setTextColor(ColorStateList.valueOf(toTextColor))
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Does nothing when the grid view is not available. The first call for a grid builds its
     * adapter, and later calls only submit lists.
     */
    fun setItems(items: List<CellInfo>, isSearch: Boolean) {
        val rv = getRecyclerView(isSearch)
        if (rv == null) return
        val adapter = rv.getAdapter() as? PublicationsAdapter
        if (adapter == null) {
            // The selector is told which grid it serves and is set as both the adapter's selection
            // listener and the thumbnail loader's listener.
            val publicationSelector = PublicationSelector(this, isSearch)
            val publicationsAdapterBuilder = PublicationsAdapterBuilder()
            publicationsAdapterBuilder.selectionListener = publicationSelector
            val cellBuilder = publicationsAdapterBuilder.thumbnailLoader
            cellBuilder.listener = publicationSelector
            val newAdapter = PublicationsAdapter(publicationsAdapterBuilder)

            newAdapter.submitList(items)
            rv.setAdapter(newAdapter)
        } else {
            // Only non-empty search results go through an empty list first; an empty result is
            // submitted directly.
            if (isSearch && items.isNotEmpty()) {
                // Reset to empty before submitting the new search results.
                adapter.submitList(null)
            }

            adapter.submitList(items)
        }
    }

    /**
     * Refreshes the single cell that shows this issue without resubmitting the list.
     */
    fun updatePublicationCell(newspaper: Issue, isSearch: Boolean) {
        getRecyclerView(isSearch)?.let { recyclerView ->
            val adapter = recyclerView.getAdapter()
            if (adapter is PublicationsAdapter) {
                val positionMatches = ViewHolderLookup(recyclerView)
                val itemCount = adapter.getItemCount()

                var publicationPosition = -1

                // Linear scan for the first Publications cell whose first item equals the issue;
                // -1 means it was not found and nothing is refreshed.
                for (i in 0 until itemCount) {
                    val item = adapter.currentList[i]
                    if (item is CellInfo.Publications && item.items.first() == newspaper) {
                        publicationPosition = i
                        break
                    }
                }
                if (publicationPosition != -1) {
                    // If the lookup yields a view that is a PublicationCell, it is rebound in
                    // place. If the lookup or its itemView is null, the position is marked changed
                    // instead. A non-null view of another class is left unchanged.
                    positionMatches(publicationPosition)?.itemView?.apply {
                        if (this is PublicationCell) {
                            adapter.cellBinder.bindCell(this, newspaper)
                        }
                    } ?: run { adapter.notifyItemChanged(publicationPosition) }
                }
            }
        }
    }

    /**
     * Search mode hides the title and shows the search view; otherwise the reverse.
     */
    fun onScreenModeChanged() {
        val searchMode = viewModel.screenLiveData.getValue() === SearchMode.PublicationsSearch
        toolbar?.findViewById<TextView>(R.id.oem_onboarding_toolbar_title)?.visibility = if (searchMode) View.GONE else View.VISIBLE
        searchView?.visibility = if (searchMode) View.VISIBLE else View.GONE
        if (searchButton != null) {
            // The search button is shown only outside search mode and only when the current
            // results carry data; null data hides it.
            val isVisible = !searchMode && viewModel.resultsLiveData.getValue()?.data != null
            searchButton!!.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Blends the app bar background and the title color from fixed start values at fraction 0 to
     * the theme colors at 1. Returns early when detached from an activity.
     */
    fun updateToolbarAppearance(fraction: Float) {
        val activity = activity ?: return
        val primaryColor = ContextCompat.getColor(activity, R.color.colorSecondary)
        val toolbarBackgroundColor = ColorInterpolator.evaluate(fraction, 0, primaryColor)
        val textColor = ThemeAttrs.getAttrColor(activity, android.R.attr.textColorPrimary)
        val titleColor = ColorInterpolator.evaluate(fraction, 0x000000, textColor)

        appBarLayout?.setBackgroundColor(toolbarBackgroundColor)
        // The 4 dp elevation appears only when fraction is exactly 1.0f; any smaller value leaves
        // the bar flat.
        appBarLayout?.elevation = if (fraction == 1.0f) DisplayUtils.dpToPx(4).toFloat() else 0f
        toolbar?.findViewById<TextView>(R.id.oem_onboarding_toolbar_title)?.setTextColor(titleColor)
    }

    /**
     * Always consumes the back press and leaves the decision to the view model's onBack.
     */
    override fun handleBack(): Boolean {
        viewModel.onBack()
        return true
    }

    /**
     * Adapts a one-argument function to a LiveData Observer. Equality and hash follow the wrapped
     * function, so two wrappers of the same function compare equal.
     */
    class FunctionObserver(private val function: Function1<*, *>) : Observer<Any?>, FunctionAdapter {
        override fun onChanged(o: Any?) {
            @Suppress("UNCHECKED_CAST")
            (function as Function1<Any?, *>).invoke(o)
        }

        override fun getFunctionDelegate(): Function<*> = function

        override fun equals(other: Any?): Boolean {
            // Only objects that are both an Observer and a FunctionAdapter with an equal delegate
            // are equal.
            return if (other is Observer<*> && other is FunctionAdapter)
                function == (other as FunctionAdapter).functionDelegate
            else false
        }

        /**
         * Matches equals, since equal wrappers share the same function.
         */
        override fun hashCode(): Int {
            return function.hashCode()
        }
    }

    companion object {
        @JvmStatic
        fun configureGrid(grid: RecyclerView) {
            val horizontalPadding =
                grid.resources.getDimensionPixelOffset(R.dimen.oem_onboarding_grid_horizontal_padding)
            // Bottom padding equals the footer height and clipToPadding is off, so items draw
            // through the padding while the last row can still scroll clear of the footer area.
            grid.setPadding(
                horizontalPadding,
                grid.paddingTop,
                horizontalPadding,
                grid.resources.getDimensionPixelOffset(R.dimen.oem_onboarding_footer_height)
            )
            grid.clipToPadding = false
            // Cell spacing applies to every item view except PublicationsHeaderView.
            grid.addItemDecoration(SpacingDecoration(grid.resources.getDimensionPixelOffset(R.dimen.oem_onboarding_vertical_cell_spacing)).also {
                it.excludedViewClasses = ArrayList<Class<*>>().apply { add(PublicationsHeaderView::class.java) }
            })
            // Items of view type 2 take the whole row; every other type takes one column. With 3
            // columns, a type-2 item spans 3.
            val cellSpanAll = 2
            val spanCount = grid.resources.getInteger(R.integer.oem_onboarding_column_count)
            grid.layoutManager = GridLayoutManager(grid.context, spanCount).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Reads the adapter at lookup time, so it works for adapters set later by
                        // setItems; with no adapter every position spans 1.
                        return if (grid.adapter?.getItemViewType(position) == cellSpanAll) {
                            spanCount
                        } else {
                            1
                        }
                    }
                }
            }
        }
    }
}
