/*
 * Another function that picks its branch by kind. Kind 0 turns a loaded HomeFeed into expandable
 * collection groups for the CollectionsFragment's list and updates its loading status view. Kind 1
 * returns the substring of the captured text over an IntRange. Any other kind reloads publications
 * after a sync completes.
 */
package app.collections.ui

import app.downloads.Resource
import app.events2.SyncCompletedEvent
import app.hubstate.PublicationsHubViewModel
import app.ui2.applyStatusOrEmpty
import articles2.HomeFeed
import com.evsanor.pressreader.android.oem.collections.view.CollectionActionHandler
import com.evsanor.pressreader.android.oem.collections.view.CollectionsAdapter
import com.evsanor.pressreader.android.oem.collections.view.CollectionsFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.view.expandablerecyclerview.models.ExpandableGroup
import com.evsanor.theborneopost.android.R

class CollectionsGroupingLambda(
    private val kind: Int,
    private val captured: Any?
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val result = (p1 as Resource<HomeFeed>)
            val fragment = captured as CollectionsFragment
            // Groups and the adapter are rebuilt only when data is present, but the status view
            // below is updated in either case.
            result.data?.let { collections ->
                val groups = ArrayList<ExpandableGroup<Collection>>()
                for (collection in collections) {
                    // A name that holds a slash but is not a one-slash path starting with "/",
                    // such as "/news/local" or "a/b", makes no group; it shows up only as a child
                    // of a matching top-level path.
                    when {
                        !collection.name.contains('/') -> {
                            val title = collection.name
                            val children = listOf(collection)
                            groups += ExpandableGroup(title, children)
                        }
                        // A top-level path such as "/name" groups every collection below it.
                        collection.name.startsWith("/") &&
                            collection.name.filter { it == '/' }.length == 1 &&
                            groups.none { it.title == collection.name } -> {
                            // The groups.none check keeps a repeated "/name" from adding a second
                            // group.
                            val title = collection.name
                            // For "/news" this keeps "/news/local" but not "/newsroom", because
                            // the prefix ends with a slash; "/news" itself is not a child.
                            val children = collections.filter {
                                it.name.startsWith("${collection.name}/")
                            }
                            groups += ExpandableGroup(title, children)
                        }
                    }
                }
                CollectionsAdapter(groups).apply {
                    profileId = collections.profileId
                    listener = CollectionActionHandler(fragment)
                }.let {
                    fragment.recyclerView?.adapter = it
                }
            }
            fragment.loadingStatusView?.let {
                result.applyStatusOrEmpty(
                    it,
                    null,
                    fragment.getString(R.string.collections_empty_result)
                )
            }
            Unit
        }
        // For captured "abcdef" and the range 1..3 this returns "bcd", since the range end is
        // inclusive.
        1 -> (captured as CharSequence).substring(p1 as IntRange)
        else -> {
            p1 as SyncCompletedEvent
            (captured as PublicationsHubViewModel).loadPublications()
            Unit
        }
    }

}
