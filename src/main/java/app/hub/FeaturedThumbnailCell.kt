package app.hub

import android.graphics.Point
import android.view.ViewGroup
import app.bookflow.OpenBookHelper
import app.catalog4.CatalogRepository
import app.tile.HeightCappedTile
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.theborneopost.android.R

/**
 * Featured variant of the publication pages adapter; it changes only how the tile is built and
 * whether the thumbnail shows its control panel.
 */
class FeaturedThumbnailCell(
    baseUrl: String,
    tileSize: Point,
    bannerEnabled: Boolean,
    disposables: io.reactivex.disposables.CompositeDisposable,
    listViewMode: NewspaperFilter.ViewMode,
    downloader: OpenBookHelper? = null,
    downloadTask: CatalogRepository? = null
) : PublicationPagesAdapter(baseUrl, tileSize, bannerEnabled, disposables, listViewMode, downloader, downloadTask) {
    /**
     * Tiles take their width and height from the size point passed in; the last argument is always
     * false here.
     */
    override fun buildItem(newspaper: Issue) =
        HeightCappedTile(newspaper, subscription, baseUrl, pageSize.x, pageSize.y, compact, false)

    override fun createView(parent: ViewGroup) = super.createView(parent).apply {
        // A boolean resource decides the control panel, so each build flavour can switch it
        // without code changes.
        showControlPanel = resources.getBoolean(R.bool.publications_featured_cell_show_control_panel)
    }
}
