package video

import android.text.TextUtils
import app.article2.PageElement

/**
 * Reads a pasted video link: a YouTube link gives its id and the YouTube preview image; any other
 * link is a plain video without id or preview.
 */
object VideoParser {

    class Video(val id: String?, val metaType: PageElement.MediaType, val previewUrl: String?)

    @JvmStatic
    fun parse(url: String): Video {
        val youtubeId = PageElement.extractYoutubeId(url)
        return if (!TextUtils.isEmpty(youtubeId)) {
            Video(youtubeId, PageElement.MediaType.youtube, "https://img.youtube.com/vi/$youtubeId/hqdefault.jpg")
        } else {
            Video(null, PageElement.MediaType.video, null)
        }
    }
}
