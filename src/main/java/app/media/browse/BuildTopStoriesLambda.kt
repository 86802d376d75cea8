/*
 * Builds the top-stories branch of the media tree from a list of Article. Each article becomes a
 * MediaMetadataCompat whose id is its baseLongArticleId, whose title is its headline text, and
 * whose subtitle joins its section cid with a short date. The list is stored under
 * "id_top_stories" in owner.mediaItemsByParent before owner.setItemState(2, "id_top_stories") is
 * called.
 */
package app.media.browse

import android.support.v4.media.MediaMetadataCompat
import app.article2.Article
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Lambda

class BuildTopStoriesLambda(val owner: MediaTreeLoader) : Lambda<Unit>(1), Function1<Any?, Unit> {

    override operator fun invoke(p1: Any?) {
        val list = p1 as List<Article>
        val simpleDateFormat = SimpleDateFormat("MMM d", Locale.US)
        val mediaItems = owner.mediaItemsByParent
        val list2 = ArrayList<MediaMetadataCompat>(list.size)
        for (article in list) {

            val appMediaBrowseDateFormat = owner.dateKeyFormat
            // The date string is parsed with owner.dateKeyFormat and re-rendered with the
            // US-locale "MMM d" pattern; when parsing gives null, the raw string is shown
            // unchanged.
            val date = appMediaBrowseDateFormat.parse(article.getFormattedDate())
            val strDate = if (date != null && simpleDateFormat.format(date) != null) {
                simpleDateFormat.format(date)
            } else {
                article.getFormattedDate()
            }
            // A missing section or cid leaves an empty prefix, so the subtitle starts with " · ";
            // a cid of "sport" gives "sport · " followed by the date.
            val string = if (article.section != null && article.section!!.getCid() != null) {
                article.section!!.getCid()
            } else {
                ""
            }
            val builder = MediaMetadataCompat.Builder()
            builder.putString("android.media.metadata.MEDIA_ID", article.baseLongArticleId)
            builder.putString("android.media.metadata.TITLE", article.getHeadline(true).text)
            builder.putString("android.media.metadata.DISPLAY_SUBTITLE", "$string \u00b7 $strDate")
            builder.putString("android.media.metadata.DISPLAY_TITLE", article.getHeadline(true).text)
            builder.putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", 2)
            list2.add(builder.build())
        }
        mediaItems.put("id_top_stories", list2)
        owner.setItemState(2, "id_top_stories")
    }
}
