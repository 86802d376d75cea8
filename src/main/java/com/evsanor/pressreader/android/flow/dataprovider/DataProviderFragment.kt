/*
 * Shows a list of similar stories as a FlowFragment in Similar mode. onAttach gets a
 * fragment-scoped view model from the app-root factory and copies the article into it, so account
 * has to be set before the fragment attaches. onViewCreated starts collecting the view model's
 * events, then builds the feed once per view model and sends it as SetDataProvider. The collector
 * turns that action into a new adapter on the recycler view. The rest of onViewCreated sets up the
 * toolbar views and the collapsing app bar.
 */
package com.evsanor.pressreader.android.flow.dataprovider

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.article2.Article
import app.articles.SimilarStoriesFeed
import app.collectiondialog.ArticlePreviewState
import app.feed.ViewHolderFactory
import app.rx.sendValue
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import kotlinx.coroutines.launch
import app.reading.ArticleViewMode
import app.ui3.LlHolderLayoutListener
import app.calrilor.handlers.NewspaperUtils

class DataProviderFragment() : FlowFragment() {
    lateinit var viewModelProvider: ViewModelProvider.Factory
    lateinit var viewModel: DataProviderViewModel
    override val flowType = ArticleViewMode.Similar

    /**
     * Read only in onAttach, where it is copied into the view model and later becomes the feed's
     * article; a value set after attach never reaches the feed.
     */
    var account: Article? = null

    private lateinit var ivToolbarIcon: ImageView
    private lateinit var ivToolbarSearch: ImageView
    private lateinit var tvToolbarTitle: TextView
    private lateinit var tvToolbarSubtitle: TextView
    private lateinit var vCategoryHeaderHolder: View
    lateinit var llHolder: LinearLayout
    lateinit var bFollowButton: Button

    lateinit var appBarLayout: com.google.android.material.appbar.AppBarLayout
    private lateinit var lCollapsingToolbar: com.google.android.material.appbar.CollapsingToolbarLayout
    private lateinit var vToolbarExtender: View


    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelProvider = AppRoot.getInstance().viewModelFactoryProvider.get()
        // Using the fragment's own viewModelStore ties the view model to this fragment, so it, and
        // the feed it holds, outlive view recreation.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(DataProviderViewModel::class.java)
        viewModel.account = account
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val eventState = viewModel.eventState
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts after each
            // stop, so adapters are never built for a stopped view.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // eventState comes from a conflated channel, so if several actions were sent while
                // the view was stopped, only the latest arrives here.
                eventState.collect { action ->
                    if (action is DataProviderAction.SetDataProvider) {
                        setDataProvider(action.dataProvider)
                    }
                }
            }
        }

        // The similar stories provider is created once per view model and then published to the flow
        if (viewModel.dataProvider == null) {
            val service: Service = NewspaperUtils.getService()
            val articles = SimilarStoriesFeed(service)
            articles.article = viewModel.account
            viewModel.dataProvider = articles
        }
        // The block above leaves dataProvider non-null, so this only narrows the type.
        val dataProvider = viewModel.dataProvider ?: throw UninitializedPropertyAccessException("dataProvider")
        // The collector above may not be running yet; the conflated channel keeps this action
        // until the view reaches STARTED.
        viewModel.events.sendValue(viewModel.viewModelScope, DataProviderAction.SetDataProvider(dataProvider))

        ivToolbarIcon = view.findViewById(R.id.iv_icon)

        ivToolbarSearch = view.findViewById(R.id.search)

        tvToolbarTitle = view.findViewById(R.id.tv_title)

        llHolder = view.findViewById(R.id.title_holder)

        tvToolbarSubtitle = view.findViewById(R.id.tv_subtitle)
        vCategoryHeaderHolder = view.findViewById(R.id.category_header_holder)

        bFollowButton = view.findViewById(R.id.follow_button)
        appBarLayout = view.findViewById(R.id.article_flow_appbar)
        lCollapsingToolbar = view.findViewById(R.id.article_flow_collapsing_toolbar_layout)
        vToolbarExtender = view.findViewById(R.id.toolbar_extender)

        // tryOpenExternal is called on every view creation, and its result decides the search
        // icon's visibility.
        ivToolbarSearch.visibility = if (viewModel.navigationController.tryOpenExternal(view.context, routerFragment)) View.GONE else View.VISIBLE
        vToolbarExtender.visibility = View.GONE

        searchView.visibility = View.GONE
        menuNav.visibility = View.VISIBLE
        vCategoryHeaderHolder.visibility = View.VISIBLE

        ivToolbarIcon.visibility = View.GONE
        tvToolbarSubtitle.visibility = View.GONE
        this.setSpinnerText(null)

        // The cast assumes the collapsing toolbar's parent is an AppBarLayout; any other parent
        // fails with ClassCastException.
        val layoutP: AppBarLayout.LayoutParams = lCollapsingToolbar.getLayoutParams() as AppBarLayout.LayoutParams
        // With these flags the toolbar scrolls away with the list, stays at its collapsed height,
        // and snaps fully open or closed when scrolling stops.
        layoutP.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        // Clearing both scrims means no colour overlay is drawn as the toolbar collapses.
        lCollapsingToolbar.setContentScrim(null)
        lCollapsingToolbar.setStatusBarScrim(null)
        llHolder.getViewTreeObserver().addOnGlobalLayoutListener(LlHolderLayoutListener(this, view))
        hideTitleCurrentPosition()
    }

    /** The similar stories the view model found become the flow's list. */
    private fun setDataProvider(feed: SimilarStoriesFeed) {
        // Each delivered feed replaces the adapter, using the flow view model's bookmarks and
        // layout manager and this fragment's Similar flowType.
        adapter = ArticlePreviewState(feed, ViewHolderFactory(), internalListener, flowViewModel.bookmarks,
            flowViewModel.articlePreviewLayoutManager, flowType, true, null, null, null)
        // If the recycler view is not available, the adapter is stored but not attached.
        recyclerView?.adapter = adapter
    }
}
