/*
 * Shows publications as list rows instead of the parent adapter's thumbnails. Every view is a
 * PublicationListItemView, and a publication entry is bound with a preview built from the first
 * issue it holds. All other entry kinds fall back to the parent's binding. Every constructor
 * argument passes unchanged to PublicationsAdapter.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.view.ViewGroup
import app.bookflow.OpenBookHelper
import app.catalog4.CatalogRepository
import app.config.DisplayUtils
import app.dialog.FullBitmapPreview
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import io.reactivex.disposables.CompositeDisposable as SubscriptionContainer

class PublicationsListAdapter(
    baseUrl: String, thumbnailSize: Point, enableReflowArticles: Boolean,
    subscription: SubscriptionContainer, viewMode: NewspaperFilter.ViewMode, openBookHelper: OpenBookHelper,
    booksRepository: CatalogRepository,
) : PublicationsAdapter(
    baseUrl, thumbnailSize, enableReflowArticles, subscription, viewMode, openBookHelper,
    booksRepository
) {

    override fun createView(parent: ViewGroup): ThumbnailView {
        return PublicationListItemView(parent.context, null)
    }

    override fun onBindViewHolder(holder: PublicationsAdapter.ItemHolder, position: Int) {
        // Every item is assumed to be a HubItemView; any other type makes this cast throw.
        val item = getItem(position) as HubItemView<*>
        when (item) {
            is HubItemView.Publication -> {
                (holder.itemView as PublicationListItemView).bind(buildItem(item.firstItem().newspaper))
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Builds the preview at a fixed 80 dp square converted to pixels, and reads subscription,
     * baseUrl, smartFeature and compactMode from the parent rather than from this class.
     */
    override fun buildItem(newspaper: Issue): FullBitmapPreview {
        return FullBitmapPreview(
            newspaper,
            subscription,
            baseUrl,
            DisplayUtils.dpToPx(80),
            DisplayUtils.dpToPx(80),
            smartFeature,
            false,
            compactMode,
        )
    }
}
