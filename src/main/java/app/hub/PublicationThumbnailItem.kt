package app.hub

import android.content.Context
import android.view.View
import app.di5.AppRoot
import app.downloads.Newspaper
import app.tile.RoundedTile
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.disposables.CompositeDisposable

/**
 * Tile used in search results that marks the UI tracker inactive on every bind.
 */
class PublicationThumbnailItem(
    newspaper: Newspaper,
    subscription: CompositeDisposable,
    searchText: String,
    maxWidth: Int,
    maxHeight: Int,
    showTitle: Boolean,
    showDate: Boolean,
    showDownloadState: Boolean,
    mode: NewspaperFilter.ViewMode?,
    flags: Int
) : RoundedTile(newspaper, subscription, searchText, maxWidth, maxHeight, showTitle, showDate, showDownloadState, mode ?: NewspaperFilter.ViewMode.All) {
    override fun bindView(context: Context?, convertView: View?, lastItem: Boolean) {
        super.bindView(context, convertView, lastItem)
        // Runs after the base bind, so the tile is fully bound first.
        AppRoot.getInstance().uiTracker.setActive(false)
    }
}
