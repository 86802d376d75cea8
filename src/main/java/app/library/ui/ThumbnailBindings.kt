package app.library.ui

import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView

/**
 * Copies the Newspaper card display flags onto the thumbnail view.
 */
fun ThumbnailView.applyNewspaperSettings(item: HubItem.Newspaper) {
    // The flags are copied once and do not follow later changes to item.
    showTitle = item.showTitle
    showDate = item.showDate
    showDownload = item.showDownload
}
