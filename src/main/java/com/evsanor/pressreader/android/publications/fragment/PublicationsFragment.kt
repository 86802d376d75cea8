/*
 * Hosts the publications screen as a router fragment, which pushes either a catalog child or a hub
 * child on its first view creation, depending on a feature flag. A ServiceStatusViewModel is built
 * from a factory fetched in onAttach. It drives navigation and loading visibility through
 * observers, and it is told about the current service once the view exists. A back-stack listener
 * is added in onViewCreated and removed in onDestroyView. Filter callbacks from the children
 * become catalog, order, games or publication navigation.
 */
package com.evsanor.pressreader.android.publications.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.lanvinix.pressreader.android.presentation.ui.screens.PublicationsCatalogFragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.languages
import com.evsanor.pressreader.android.core.catalog.regions
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.theborneopost.android.R

import publications.callbacks.LoadingVisibilityUpdater
import publications.callbacks.RouterNavigationHandler

import app.router.NavigationBarController
import app.router.Navigator

import app.di5.AppRoot

import app.publications.hub.ServiceStatusViewModel

import app.logging.Logger2

import app.rx.FragmentCallbacks

class PublicationsFragment : RouterFragment(), BasePublicationsFragment.FilterSelectionListener {
    /**
     * Computed once on first use, so a later change to the local-store-only setting does not
     * switch the tab this screen marks as active.
     */
    private val isHome by lazy { args.containsKey("IS_HOME") || !AppRoot.getInstance().getAppConfiguration().isLocalStoreOnly() }
    /**
     * When this fragment is detached, pops the child stack until the SearchFragment entries
     * counted up front are gone. For example, with [Hub, Search, Detail, Search], the top Search
     * drops the count to 1 and is popped, Detail is popped, and then the last Search drops the
     * count to 0 and is popped, leaving [Hub].
     */
    private val backStackCallback: FragmentCallbacks = FragmentCallbacks().apply {
        detachedCallback = { _, f ->
            if (f == this@PublicationsFragment) {
                // Pop the back stack until every search screen is gone
                var searchCount = childFragments.count { it is SearchFragment }
                while (searchCount > 0) {
                    if (childFragments.last() is SearchFragment) {
                        searchCount--
                    }
                    try {
                        popBackStack2()
                    } catch (e: Exception) {
                        Logger2.d(e)
                        break
                    }
                }
            }
        }
    }
    private lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: ServiceStatusViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // This must be set before onCreateView, which uses it to build the view model.
        viewModelFactory = AppRoot.getInstance().viewModelFactoryProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view model is scoped to this fragment's store, so it outlives view recreation, while
        // the observers stop with the view.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(ServiceStatusViewModel::class.java)
        viewModel.state.observe(viewLifecycleOwner, RouterNavigationHandler(this))
        viewModel.isLoading.observe(viewLifecycleOwner, LoadingVisibilityUpdater(this))
        return inflater.inflate(R.layout.local_store_hub, container, false) as ViewGroup
    }

    override fun onResume() {
        super.onResume()

        // The bottom-bar tab is set again on each resume, because another screen may have changed
        // it meanwhile.
        if (isHome) {
            navController.setActiveButton(this, NavigationBarController.NavigationButton.HOME)
        } else {
            navController.setActiveButton(this, NavigationBarController.NavigationButton.LOCAL_STORE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A child is only created when none exists, so a recreated view keeps its current child
        // stack. When arguments are present, that same Bundle is modified and handed to the child.
        if (!hasChildFragments()) {
            val args = arguments ?: Bundle()
            val fragment: BaseFragment
            if (viewModel.appConfiguration.featureFlags.useCatalog) {
                args.putBoolean("IS_HOME", isHome)
                fragment = PublicationsCatalogFragment()
                fragment.arguments = args
            } else {
                args.putBoolean("IS_HOME", isHome)
                args.putString("product_id", args.getString("product_id"))
                fragment = PublicationsHubFragment()
                fragment.arguments = args
            }
            resetTo(fragment)
        }

        // This is paired with the removal in onDestroyView, so the listener lives only as long as
        // the view.
        mainRouter?.addBackStackListener(backStackCallback)

        // If no service is current, the view model gets no connect call here.
        AppRoot.getInstance().getServiceManager().getCurrentService()?.let {
            viewModel.onServiceConnected(it)
        }
    }

    override fun onDestroyView() {
        mainRouter?.removeBackStackListener(backStackCallback)
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first PublicationsHubFragment child receives the result, so a catalog child
        // gets none.
        childFragmentManager
                .fragments
                .firstOrNull { it is PublicationsHubFragment }
                ?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onFilterChanged(filter: NewspaperFilter) {
        // Both a product id and any region count as a specific paper, and the negation of this
        // value is passed to showCatalogFor.
        val isPaperDefault = filter.productId != null || filter.regions.isNotEmpty()

        Navigator.showCatalogFor(pageController, this, filter, !isPaperDefault)
    }

    override fun onNavigateToFilter(filter: NewspaperFilter, sharedView: View?) {
        if (filter.productId != null) {
            // A set product id opens the order flow directly and skips every other branch.
            pageController.openNewOrderDefault(dialogRouter, filter.productId!!, null, null, -1)
        } else {
            // Here productId is always null, so only regions and languages decide the value.
            val isPaperDefault = filter.productId != null || filter.regions.isNotEmpty() || filter.languages.isNotEmpty()
            // The popup and games screens do not end the method, so showPublicationsFor still runs
            // after them.
            if (filter.type == Issue.PublicationType.Book && filter.bookFilter == null) {
                pageController.showMissingContentPopup(this, filter, false)
            }
            if (filter.type == Issue.PublicationType.Puzzle) {
                pageController.showGames(this, filter)
            }
            Navigator.showPublicationsFor(pageController, this, filter, isPaperDefault, !isPaperDefault)
        }
    }

}
