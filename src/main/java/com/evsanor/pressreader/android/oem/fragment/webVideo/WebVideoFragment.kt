/*
 * Shows an article's video in a WebView by loading a bundled HTML template with the video id of
 * the article's first span substituted in. onAttach injects the view model factory and navigator
 * from the application component, then stores the article on the view model. bindView then starts
 * the access checks and hooks up state and action collection, click listeners and the header
 * scroll listener. It also configures and loads the WebView. onPause and onResume keep the WebView
 * in step with the fragment.
 */
package com.evsanor.pressreader.android.oem.fragment.webVideo

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.article2.Article
import app.di3.AppInitializer
import app.router.Navigator
import com.evsanor.pressreader.android.fragment.BaseBindingFragment
import com.evsanor.pressreader.android.oem.databinding.FragmentWebVideoBinding
import com.evsanor.theborneopost.android.R
import dagger.internal.Preconditions
import io.CachedFeed
import io.CloseClickListener
import io.DialogClickListener
import io.FullscreenChromeClient
import javax.inject.Inject
import kotlinx.coroutines.launch
import ni.collectInitViewModel
import ni.collectSecondaryInit
import streams.IoUtils

class WebVideoFragment : BaseBindingFragment<FragmentWebVideoBinding>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentWebVideoBinding
        get() = FragmentWebVideoBinding::inflate

    /**
     * Resolved lazily on first access, so viewModelProvider must already be injected by then;
     * onAttach assigns it before reading viewModel.
     */
    val viewModel: WebVideoViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { viewModelProvider }
    )

    lateinit var navigationController: Navigator

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    /** Set by the fragment factory before the screen opens. */
    var article: Article? = null

    override fun bindView(binding: FragmentWebVideoBinding): Unit = with(binding) {
        // Runs only when an article was set: it is stored, access is preloaded, and the suspend
        // access check is launched in viewModelScope, so it is tied to the view model rather than
        // to the view.
        article?.let {
            viewModel.setArticle(it)
            viewModel.preloadUserAccess(it)
            viewModel.viewModelScope.launch {
                viewModel.initializeViewModel(it)
            }
        }

        viewModel.uiState.collectInitViewModel(viewLifecycleOwner, this@WebVideoFragment)

        viewModel.viewActions.collectSecondaryInit(viewLifecycleOwner, this@WebVideoFragment)

        ivClose.setOnClickListener(CloseClickListener(this@WebVideoFragment))
        tvArticle.setOnClickListener(DialogClickListener(this@WebVideoFragment))

        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
        webview.settings.loadsImagesAutomatically = true
        // Lets the embedded player start media without the user tapping the page.
        webview.settings.mediaPlaybackRequiresUserGesture = false
        webview.settings.useWideViewPort = true
        webview.webChromeClient = FullscreenChromeClient(this)

        // Nothing is loaded when there is no current article, no first span or no video id, which
        // leaves the WebView empty.
        viewModel.currentArticle?.findFirstSpan()?.videoId?.let { videoId ->
            val html: String =
                IoUtils.readStream(requireContext().resources.openRawResource(R.raw.youtube_iframe)).toString()
            var htmlData = html
                .trimIndent()
                .replaceFirst(oldValue = "%s", newValue = videoId)
            // Loading with a base URL gives the inline page an origin against which relative
            // references resolve.
            webview.loadDataWithBaseURL(
                "https://newsapp.example",
                htmlData,
                "text/html",
                "utf-8",
                null
            )
        }

        headerScroll.listener = CachedFeed(this@WebVideoFragment)
    }

    /**
     * Injection happens before super.onAttach and before viewModel is touched, because the lazy
     * viewModel delegate reads viewModelProvider on first access; if the application component is
     * null, neither field is set.
     */
    override fun onAttach(context: Context) {
        val appComponent = AppInitializer.instance?.component

        // Field injection from the application component
        appComponent?.let {
            viewModelProvider = it.viewModelFactoryProvider.get()
            navigationController = Preconditions.checkNotNullFromComponent(it.navigationController)
        }

        super.onAttach(context)

        article?.let {
            viewModel.currentArticle = it
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing the WebView along with the fragment stops its background processing while the
        // screen is hidden; onResume below restarts it.
        binding.webview.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webview.onResume()
    }
}
