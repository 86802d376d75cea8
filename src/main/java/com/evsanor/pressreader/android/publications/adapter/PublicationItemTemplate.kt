/*
 * Supplies publication tiles to the inherited pages adapter. For each issue it builds a
 * PublicationListItem sized from the constructor's Point and drawn in the given view mode, and it
 * reuses state that the base class holds.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.disposables.CompositeDisposable
import app.hub.PublicationPagesAdapter
import app.tile.RoundedTile

class PublicationItemTemplate(
        private val reference: String,
        private val size: Point,
        private val filter: NewspaperFilter.ViewMode,
        disposables: CompositeDisposable
) : PublicationPagesAdapter(reference, size, true, disposables, filter) {
        override fun buildItem(newspaper: Issue): RoundedTile {
                // Arguments are positional: size.x and size.y become the tile's width and height,
                // and the base adapter's subscription is passed as the tile's disposable
                // container.
                return PublicationListItem(
                        newspaper, subscription, reference, size.x,
                        size.y,
                        featured,
                        false,
                        linkedService,
                        filter,
                        512
                )
        }
}
