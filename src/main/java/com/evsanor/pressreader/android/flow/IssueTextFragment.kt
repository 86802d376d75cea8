/*
 * Sets up the toolbar for reading an issue's text. It binds the page preview to the shared
 * bookmarks and hides search, navigation and the search icon group. The favourite icon is shown
 * only when the feature flag is on and no services are active. The fragment reports no flow type
 * and clears readingSession once its views are bound.
 */
package com.evsanor.pressreader.android.flow

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.di5.AppRoot
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.theborneopost.android.R
import app.reading.ArticleViewMode

class IssueTextFragment : FlowFragment() {

    lateinit var mAnimatedPagePreview: AnimatedPagePreview

    lateinit var currentPositionView: TextView

    lateinit var mFavourites: ImageView

    var currentPage = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.findViewById<View>(R.id.toolbar_menu_toc)

        mAnimatedPagePreview = view.findViewById(R.id.page_preview)
        mAnimatedPagePreview.setPdfDocumentController(flowViewModel.bookmarks)


        searchView.visibility = View.GONE
        menuNav.visibility = View.GONE
        toolbar.findViewById<View>(R.id.iconsWithSearch).visibility = View.GONE


        val listenIcon = view.findViewById<ImageView>(R.id.iv_tools_listen)

        mFavourites = view.findViewById(R.id.iv_toolbar_favourite)
        // Both conditions are needed: the flag must be on and the service manager must have no
        // active services, otherwise the icon stays hidden.
        if (AppRoot.getInstance().getAppConfiguration().featureFlags.isFavouriteEnabled &&
            AppRoot.getInstance().getServiceManager().activeServices.isEmpty()
        ) {
            mFavourites.visibility = View.VISIBLE
        } else {
            mFavourites.visibility = View.GONE
        }
        val mastheadIcon = toolbar.findViewById<ImageView>(R.id.toolbar_spinner_masthead)


        currentPositionView = toolbar.findViewById(R.id.title_current_position)

        readingSession = null
    }

    /**
     * Always null, unlike CategoryFragment, which reports Category.
     */
    override val flowType: ArticleViewMode? get() = null
}
