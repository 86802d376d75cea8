/*
 * Builds an Article2 sized to the video from the origin, with the thumbnail URL as its url and new
 * TextBlock instances for byline and caption.
 */
package app.article2

/**
 * Specialized Article with properties taken from the video
 */
class ArticleVideoLayout(val articleVideo: ImageInfo) : Article2() {

    init {
        val videoArticle = Article2()
        videoArticle.rect = PageRect(0, 0, articleVideo.width, articleVideo.height)
        videoArticle.url = articleVideo.thumbnailUrl
        videoArticle.byline = TextBlock()
        videoArticle.caption = TextBlock()

        rect = videoArticle.rect
        url = videoArticle.url
        // Layout and regionGuid keep a fresh Article2's default values.
        layout = videoArticle.layout
        regionGuid = videoArticle.regionGuid
        caption = videoArticle.caption
        byline = videoArticle.byline
    }
}
