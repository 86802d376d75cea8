/*
 * Fills the owner's parent-to-children map once all four catalogue lists have arrived, acting as
 * the zipper of the loader's Single.zip. It writes the fixed root and My Library menus first. It
 * then turns each issue list into MediaMetadataCompat entries through the owner's createIssueItem
 * and marks every new id loading with setItemState. The downloaded branch is left to
 * buildDownloadedItems. The cover fetches inside these calls block, and this work runs upstream of
 * the loader's observeOn. Any exception thrown here ends the zip in its error branch, which marks
 * the root ids failed.
 */
package app.media.browse

import android.support.v4.media.MediaMetadataCompat
import app.catalog2.ServiceUrls
import app.library.LibraryItem
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.theborneopost.android.R

class MediaTreeBuilder(
    val owner: MediaTreeLoader
) : (
    List<*>,
    List<*>,
    List<*>,
    List<*>
) -> Unit {

    /**
     * Arguments arrive in the zip's source order: top magazines, top newspapers, the downloadable
     * library items, and my publications, which fill the recent branch here.
     */
    override fun invoke(
        magazines: List<*>,
        newspapers: List<*>,
        myLibraryItems: List<*>,
        favorites: List<*>,
    ) {

        val service = owner.serviceManager.currentService()

        // blockingGet waits on the current thread for the thumbnail base URL, and every issue
        // cover URL below is built from it.
        val imageCdn = ServiceUrls.thumbnailUrls(service)
            .blockingGet()

        val callbackOptions =
            com.bumptech.glide.request.RequestOptions()
                .transform(com.bumptech.glide.load.resource.bitmap.RoundedCorners(8))

        // Only this variant is handed to createIssueItem for the issue lists.
        val callbackNavOptions =
            callbackOptions.transform(RoundedSquareTransformation())

        // The top-level menu under "/" has My Library, Top Publications and Top Stories in that
        // display order. Assigning to the key replaces any earlier list for it.
        owner.mediaItemsByParent["/"] = mutableListOf(
            owner.createRootItem(
                R.drawable.ic_auto_my_library,
                R.string.android_auto_my_library,
                MEDIA_ID_MY_LIBRARY
            ),
            owner.createRootItem(
                R.drawable.ic_auto_top_publications,
                R.string.android_auto_top_publications,
                MEDIA_ID_TOP_PUBLICATIONS
            ),
            owner.createRootItem(
                R.drawable.ic_auto_top_stories,
                R.string.topnews_important,
                MEDIA_ID_TOP_STORIES
            )
        )

        // Top Stories is marked loading here, but it is not in the loader's rootIds, so the zip's
        // completion handlers leave its state unchanged.
        owner.setItemState(
            STATE_LOADING,
            MEDIA_ID_TOP_STORIES
        )

        // My Library children pass artRes 0, so createRootItem gives them a title and no icon.
        owner.mediaItemsByParent[MEDIA_ID_MY_LIBRARY] = mutableListOf(
            owner.createRootItem(
                0,
                R.string.android_auto_recently_added,
                MEDIA_ID_RECENT
            ),
            owner.createRootItem(
                0,
                R.string.downloaded,
                MEDIA_ID_DOWNLOADED
            )
        )

        // The fourth list, my publications sorted by date, becomes the recent branch. The cast to
        // Issue holds because RecentMapper keeps only Issue instances.
        owner.mediaItemsByParent[MEDIA_ID_RECENT] =
            favorites
                .map { item ->
                    val mediaItem = owner.createIssueItem(
                        context = owner.context,
                        imageCdn = imageCdn!!,
                        issue = item as Issue,
                        navOptions = callbackNavOptions
                    )

                    val mediaId =
                        mediaItem.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

                    if (mediaId != null) {
                        // States are keyed by id in the cid|date form, so an issue that appears in
                        // two branches shares one state entry.
                        owner.setItemState(STATE_LOADING, mediaId)
                    }

                    mediaItem
                }
                .toMutableList()

        // The third list comes from getDownloadableIssues, so the unchecked cast matches its
        // element type. This call fills the downloaded branch and marks its items loading.
        owner.buildDownloadedItems(
            myLibraryItems as List<LibraryItem>
        )

        // Top Publications splits into a magazines node and a newspapers node, each with its own
        // icon.
        owner.mediaItemsByParent[MEDIA_ID_TOP_PUBLICATIONS] = mutableListOf(
            owner.createRootItem(
                R.drawable.ic_auto_magazines,
                R.string.magazines,
                MEDIA_ID_MAGAZINES
            ),
            owner.createRootItem(
                R.drawable.ic_auto_newspapers,
                R.string.newspapers,
                MEDIA_ID_NEWSPAPERS
            )
        )

        // Magazines keep TopRatedMapper's order, at most 50 entries, and each entry waits on its
        // cover download before the next is built.
        owner.mediaItemsByParent[MEDIA_ID_MAGAZINES] =
            magazines
                .map { item ->
                    val mediaItem = owner.createIssueItem(
                        context = owner.context,
                        imageCdn = imageCdn!!,
                        issue = item as Issue,
                        navOptions = callbackNavOptions
                    )

                    val mediaId =
                        mediaItem.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

                    if (mediaId != null) {
                        owner.setItemState(STATE_LOADING, mediaId)
                    }

                    mediaItem
                }
                .toMutableList()

        // Newspapers are built the same way from NewestMapper's output. This is the last write,
        // after which the zip's success handler marks "/" and every root id ready.
        owner.mediaItemsByParent[MEDIA_ID_NEWSPAPERS] =
            newspapers
                .map { item ->
                    val mediaItem = owner.createIssueItem(
                        context = owner.context,
                        imageCdn = imageCdn!!,
                        issue = item as Issue,
                        navOptions = callbackNavOptions
                    )

                    val mediaId =
                        mediaItem.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

                    if (mediaId != null) {
                        owner.setItemState(STATE_LOADING, mediaId)
                    }

                    mediaItem
                }
                .toMutableList()
    }
}
