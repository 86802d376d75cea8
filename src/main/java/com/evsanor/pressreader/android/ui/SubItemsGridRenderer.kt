/*
 * Builds issue tiles for the order screen's sub-item grids on top of PublicationPagesAdapter. Each
 * Issue becomes a NewspaperItemClickHandler bound to the fragment, and thumbnails show a date in
 * place of the title when showTitle is false.
 */
package com.evsanor.pressreader.android.ui

import android.graphics.Point
import android.view.ViewGroup

import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.ViewMode
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView

import app.hub.PublicationPagesAdapter
import app.tile.RoundedTile
import newspaper.NewspaperItem

class SubItemsGridRenderer(
    baseUrl: String,
    pageSize: Point,
    mode: ViewMode,
    private val fragment: NewOrderFragment,
    private val showTitle: Boolean,
    horizontal: Boolean,
    subscription: io.reactivex.disposables.CompositeDisposable
) : PublicationPagesAdapter(baseUrl, pageSize, horizontal, subscription, mode, null, null) {

    /**
     * Each tile receives the page width and height from pageSize, plus the haveIssues and
     * linkedService values that SubItemsGridView assigns after constructing the renderer.
     */
    override fun buildItem(newspaper: Issue): RoundedTile = NewspaperItemClickHandler(
        baseUrl,
        mode,
        fragment,
        newspaper,
        NewspaperItem(newspaper),
        subscription,
        pageSize.x,
        pageSize.y,
        haveIssues,
        linkedService
    )

    override fun createView(parent: ViewGroup): ThumbnailView {
        val view = super.createView(parent)
        // This only ever sets the flag to true. When showTitle is true, the value left by
        // super.createView stays unchanged.
        if (!showTitle) view.replaceTitleWithDate = true
        return view
    }
}
