/*
 * Handles a page change on a CalriLor. It marks view mode selected and shows the content view,
 * drops an article from another section, and moves to that article's page. It then either finishes
 * or shows the page, posting ShowPageRunnable after 100 ms when animating or opening on load.
 */
package com.evsanor.pressreader.android

import android.view.View
import app.calrilor.handlers.ShowPageRunnable
import app.article2.Article
import app.downloads.MainThreadHandler

class PageChangeListener(val view: CalriLor) : CalriLor.ResumeTask() {
    override fun onPageChanged(
        article: Article?,
        reset: Boolean,
        animate: Boolean,
    ) {
        var selectedArticle = article
        view.topPanel.setViewModeSelected(true)
        val navigationView = view.navigationPanel
        navigationView?.setViewModeSelected(true)
        if (view.contentView.visibility != View.VISIBLE) {
            view.refreshContentView(false, false)
        }
        if (selectedArticle != null) {
            val sectionHash = view.pageController.sectionHash()
            // An article outside the controller's current section is discarded, so no page is
            // selected and no delayed show is posted.
            if (!sectionHash.equals(selectedArticle.section.id)) {
                selectedArticle = null
            }
        }
        if (selectedArticle != null) {
            var pageIndex = selectedArticle.photo.pageIndex
            // Outside single-page mode the index snaps to an even page
            if (pageIndex > 1 && !view.isSinglePageMode()) {
                // Example: index 5 becomes 4 and 4 stays 4; indexes 0 and 1 are left alone.
                pageIndex -= pageIndex % 2
            }
            // Outside single-page mode the page is reselected even when the index is unchanged.
            if (pageIndex != view.currentPageIndex || !view.isSinglePageMode()) {
                view.currentPageIndex = pageIndex
                view.pageController.selectPage(pageIndex)
            }
        }
        val page = view.currentPage()
        // reset finishes the view even when a page exists.
        if (page == null || reset) {
            view.finish()
        } else {
            view.pageView.setCurrentPage(page)
            if ((animate || view.openArticleOnLoad) && selectedArticle != null) {
                // The handler is initialised before mainHandler is read.
                MainThreadHandler.initMainHandler()
                MainThreadHandler.mainHandler
                    .postDelayed(ShowPageRunnable(view, true, selectedArticle), 100)
            }
        }
    }
}
