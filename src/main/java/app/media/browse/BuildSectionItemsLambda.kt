/*
 * Turns a loaded IssueData into the browsable children of one media-tree node. invoke flattens the
 * article lists of all sections in section order and builds one MediaMetadataCompat per entry. It
 * then stores the result in owner.mediaItemsByParent under parentId and only afterwards calls
 * owner.setItemState(2, parentId), so the list is already in the map when the state changes.
 */
package app.media.browse

import android.support.v4.media.MediaMetadataCompat
import app.radio.model.IssueData
import app.radio.model.ArticleData
import kotlin.jvm.internal.Lambda

class BuildSectionItemsLambda(val owner: MediaTreeLoader, val parentId: String) : Lambda<Unit>(1), Function1<Any?, Unit> {

    override operator fun invoke(p1: Any?) {
        val it = p1 as IssueData
        val sections = it.sections
        // An issue with no sections yields an empty list, which still replaces any earlier entry
        // for parentId.
        val list = ArrayList<List<ArticleData>>(sections.size)
        for (section in sections) {
            list.add(section.articles)
        }
        val list2 = list.flatten()
        val mediaItems = owner.mediaItemsByParent
        val list3 = ArrayList<MediaMetadataCompat>(list2.size)
        for (entry in list2) {
            val builder = MediaMetadataCompat.Builder()
            // Section entries are addressed as "<parentId>|<entryId>".
            builder.putString("android.media.metadata.MEDIA_ID", parentId + "|" + entry.id)
            val title = entry.title
            builder.putString("android.media.metadata.TITLE", title)
            // The parent is looked up again for each entry. If it is missing or has no
            // DISPLAY_SUBTITLE, every child gets an empty subtitle.
            val parent = owner.findItemById(parentId)
            var subtitle = parent?.getString("android.media.metadata.DISPLAY_SUBTITLE")
            if (subtitle == null) {
                subtitle = ""
            }
            builder.putString("android.media.metadata.DISPLAY_SUBTITLE", subtitle)
            builder.putString("android.media.metadata.DISPLAY_TITLE", title)
            builder.putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS", 2)
            val metadata = builder.build()
            list3.add(metadata)
        }
        mediaItems.put(parentId, list3)
        owner.setItemState(2, parentId)
    }
}
