/*
 * Hosts the publications catalog as a Compose screen and turns the view model's navigation events
 * into page openings. onAttach must run first, because it sets the view model factory and the
 * Download action that the lazy view model and the event handling read later. onViewCreated then
 * initialises the view model and collects its events, sending each kind to the page controller on
 * either the dialog router or the router fragment. An issue date is formatted as a four-digit
 * year, month and day joined by hyphens, using a new US-locale formatter for each event, and a
 * null date passes null.
 */
package com.lanvinix.pressreader.android.presentation.ui.screens

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.di5.AppRoot
import app.router.NavigationBarController
import com.evsanor.pressreader.android.fragment.BaseFragment
import javax.inject.Inject
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch
import theme.appTheme

class PublicationsCatalogFragment : BaseFragment() {

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Created lazily through the factory on first access; reading it before onAttach sets
     * viewModelProvider fails, because the lateinit is still unset.
     */
    val viewModel: PublicationsCatalogViewModel by viewModels { viewModelProvider }

    @Inject
    lateinit var download: Download

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view's lifecycle owner is destroyed, so the
            // composition follows the fragment's view rather than the fragment itself.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                appTheme {
                    this@PublicationsCatalogFragment.CatalogScreenContent()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this page marks the store button active again.
        navController.setActiveButton(this, NavigationBarController.NavigationButton.LOCAL_STORE)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelProvider = AppRoot.getInstance().viewModelFactoryProvider.get()
        // A download opens the publication's issues with the download forced (the order screen
        // still asks for what the account lacks).
        download = Download { pageController.showIssues(dialogRouter, it, null, null, true, -1, null, false, true) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on each view creation, so a view recreated from the back stack calls it again.
        viewModel.init()

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is resumed: it is cancelled on pause and started
            // again on resume, and the whole launch ends when the view is destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.navigationEvent.collect {
                    // The when must cover every NavigationEvent subtype, so adding a subtype to
                    // the sealed interface needs a branch here.
                    when (it) {
                        is NavigationEvent.OpenDialog -> {
                            pageController.open(dialogRouter, it.bundle)
                        }

                        is NavigationEvent.OpenRouterFragment -> {
                            // The page comes from the fragment factory and opens on this
                            // router, with an empty bundle.
                            if (routerFragment != null) {
                                // Reached only when a router fragment exists; otherwise this event
                                // is dropped.
                                pageController.open(routerFragment,
                                    pageController.fragmentFactory.newInstance(),
                                    Bundle()
                                )
                            }
                        }

                        is NavigationEvent.ShowError -> {
                            pageController.open(routerFragment, it.bundle)
                        }

                        is NavigationEvent.OpenTabbedSearch -> {
                            pageController.openTabbedSearch(routerFragment)
                        }

                        is NavigationEvent.OnBookOpen -> {
                            pageController.showUnavailable(
                                dialogRouter,
                                Bundle().apply {
                                    // The book id is the bundle's only entry, stored under the key
                                    // book_id.
                                    putString("book_id", it.bookId)
                                }
                            )
                        }

                        is NavigationEvent.DownloadRequested -> {
                            // Runs the Download set in onAttach with the publication id.
                            download.invoke(it.publicationId)
                        }

                        // The catalog's category list (the catalog screen).
                        is NavigationEvent.OpenCategory -> pageController.openCatalog(routerFragment)

                        // The publication's issue list (order screen), as the hub opens it.
                        is NavigationEvent.OpenIssueList ->
                            pageController.openNewOrderDefault(dialogRouter, it.name, null, null, -1)

                        // OpenSettings is a data object, so it is matched by equality without is.
                        NavigationEvent.OpenSettings -> pageController.openSettings(routerFragment)

                        // The issue on the order screen, its date as the hub sends it.
                        is NavigationEvent.OpenIssue -> pageController.openNewOrderDefault(
                            dialogRouter, it.cid, null,
                            it.date?.let { date -> SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date) }, -1
                        )
                    }
                }
            }
        }
    }
}
