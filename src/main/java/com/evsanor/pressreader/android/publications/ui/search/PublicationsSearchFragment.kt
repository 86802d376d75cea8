/*
 * Shows a publication search screen: it reads a filter and a titles-only flag from its arguments,
 * passes them to a SearchViewModel, and draws that model's state into a loading status view and a
 * results view. Typed text goes to the model as SearchCharacter events. The close and magnifier
 * buttons send ClearSearch, which the model answers with a Placeholder action that the fragment
 * turns into a back press. The view model factory must be fetched in onAttach before bindView
 * runs, and the back stack listener added in bindView is removed in onDestroyView.
 */
package com.evsanor.pressreader.android.publications.ui.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.rx.FragmentCallbacks
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.fragment.BaseBindingFragment
import com.evsanor.pressreader.android.publications.databinding.FragmentPublicationsSearchBinding
import com.evsanor.pressreader.android.view.SearchView
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import kotlinx.coroutines.launch

class PublicationsSearchFragment : BaseBindingFragment<FragmentPublicationsSearchBinding>() {

    /**
     * Set in onAttach and read in bindView to build the view model; reading it before attach
     * throws because it is lateinit.
     */
    private lateinit var viewModelProvider: ViewModelProvider.Factory
    lateinit var viewModel: SearchViewModel

    /**
     * Registered with dialogRouter in bindView and removed in onDestroyView; when its
     * attachedCallback fires, it resets the search box through the current binding.
     */
    private val backAction = FragmentCallbacks().apply {
        attachedCallback = { _, _, _ -> binding.searchSearch.resetSearch() }
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentPublicationsSearchBinding
        get() = FragmentPublicationsSearchBinding::inflate

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelProvider = AppRoot.getInstance().viewModelFactoryProvider.get()
    }

    override fun bindView(binding: FragmentPublicationsSearchBinding): Unit = with(binding) {
        // Uses this fragment's own viewModelStore, so the model lives as long as the fragment, not
        // the activity.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)[SearchViewModel::class.java]

        // Without a filter argument the search covers everything through a ViewMode.All filter;
        // onlyTitles likewise defaults to false.
        val filter = args.getParcelable<NewspaperFilter>("filter")
            ?: NewspaperFilter(NewspaperFilter.ViewMode.All)

        val onlyTitles = args.getBoolean("onlyTitles", false)

        // initialize acts only on its first call for a given model, so rebinding a recreated view
        // does not reload the catalog or reset the filter.
        viewModel.initialize(filter, onlyTitles)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops while the view is below STARTED and starts again when it returns to
            // STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    when (state) {
                        SearchState.Loading -> binding.searchLoadingStatusView.showProgress(null)
                        SearchState.Empty -> binding.searchLoadingStatusView.hide()
                        is SearchState.SearchError ->
                            binding.searchLoadingStatusView.showMessage(state.error, state.canTryAgain)
                        is SearchState.SearchResultProvided -> {
                            binding.searchLoadingStatusView.hide()
                            binding.searchPublicationsView.setResult(state.result)
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The only action handled is the Placeholder the model sends for ClearSearch, and
                // it closes the screen as a back press.
                viewModel.viewActions.collect { action ->
                    if (action == SearchResultItem.Placeholder.INSTANCE) {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                }
            }
        }

        // Keeps the result mapping active so search results reach the view state.
        viewModel.results.observe(this@PublicationsSearchFragment) { }

        var topOffset = resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
        searchPublicationsView.setTopOffset(topOffset)

        // Starting a drag on the results list resets the search box.
        binding.searchPublicationsView.itemsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    binding.searchSearch.resetSearch()
                }
            }
        })

        binding.searchSearch.run {
            // Restores the repository's stored query text, so a recreated view shows what was
            // typed before; icons are updated after the text is set.
            setText(viewModel.searchRepository.queryText)
            updateIcons()
            listener = (object : SearchView.SearchListener {
                override fun onQueryChanged(text: String) {
                    viewModel.sendEvent(SearchEvent.SearchCharacter(text))
                }

                // Clearing is handled by the close and magnifier click listeners below, and both
                // of them leave the screen.
                override fun onSearchCleared() = Unit
            })
            showBackIcon = true
            setOnSearchCloseClickListener { viewModel.sendEvent(SearchEvent.ClearSearch) }
            setOnSearchMagClickListener { viewModel.sendEvent(SearchEvent.ClearSearch) }
        }

        // Removed again in onDestroyView, so the callback is only registered while this view
        // exists.
        dialogRouter?.addBackStackListener(backAction)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dialogRouter?.removeBackStackListener(backAction)
    }
}
