/*
 * Copies a PageElement's layout, media, thumbnail and page fields into a new VideoPageItem with
 * its own listener, no holder and an empty video rect.
 */
package app.article2

import android.graphics.RectF

class ContentLayoutBuilder {
    fun build(content: PageElement): VideoCapablePageItem {
        val video = VideoPageItem()
        video.videoHolder = null
        video.listener = VideoViewListener(video)
        video.layoutRect = content.layoutRect
        video.videoUrl = content.videoUrl
        video.pageNumber = content.pageNumber
        video.xmlPrefix = content.xmlPrefix
        video.thumbnailUrl = content.thumbnailUrl
        video.mediaType = content.mediaType
        video.thumbnailBitmap = content.thumbnailBitmap
        video.placeholderDrawable = content.placeholderDrawable
        // Autoplay turns on when either side is under 120; for example, 100x300 gives true.
        video.autoplayEnabled = video.layoutRect.width < 120 || video.layoutRect.height < 120
        video.videoRect = RectF()
        return video
    }
}
