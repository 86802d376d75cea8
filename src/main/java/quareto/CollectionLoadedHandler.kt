/*
 * Observer callback that sets up the fragment's article list once a collection loads. Every
 * resource first updates the loading status view; only a Success, whose data is the collection key
 * string, goes further. The adapter and its BookmarksFeed source are built on the first success
 * and kept on the fragment. Decorations, the scroll listener, the layout manager and the adapter
 * binding are redone on every success. The handler keeps the toolbar listener it added so that the
 * next call can remove it.
 */
package quareto

import android.util.TypedValue
import androidx.recyclerview.widget.GridLayoutManager
import app.articles.BookmarksFeed
import app.articles.TtsLanguageInjector
import app.decorations.SpacingItemDecoration
import app.downloads.Resource
import app.listeners.ListPageSelector
import app.listeners.PageSelector
import app.calrilor.handlers.NewspaperUtils
import grid.SpanSizeLookupFactory
import app.ui2.applyStatus
import app.utils.clearItemDecorations
import com.evsanor.pressreader.android.oem.collection.fragment.QuareToFragment
import com.evsanor.theborneopost.android.R

class CollectionLoadedHandler(private val fragment: QuareToFragment) : (Resource<*>?) -> Unit {
    private var toolbarScrollListener: ToolbarScrollListener? = null
    override fun invoke(resource: Resource<*>?) {
        resource ?: return
        val root = fragment.view ?: return
        resource.applyStatus(fragment.loadingStatusView, null)
        if (resource is Resource.Success) {
            // A Success carrying anything other than a String throws ClassCastException here.
            val collectionKey = resource.data as String
            val recyclerView = fragment.recyclerView ?: return

            val context = root.context
            var adapter = fragment.adapter
            val isGridMode = fragment.useCompactLayout

            if (adapter == null) {
                val source = BookmarksFeed(NewspaperUtils.getService(), collectionKey, fragment.viewModel.collection)
                source.listeners += TtsLanguageInjector(context)
                fragment.juryInvitesSource = source
                val pageSelector = if (fragment.settings.oemBuildParams.alternateTiles) ListPageSelector(context, 0, 0) else PageSelector(context, 0, 0)
                adapter = QuareToFragment.ArticleListAdapter(isGridMode, fragment, source, pageSelector)
                fragment.adapter = adapter
            }

            val typedValue = TypedValue()
            // The column count comes from an integer resource, with references resolved to the
            // final value; in list mode the spacing decoration uses one column instead.
            context.resources.getValue(R.integer.rss_column_count, typedValue, true)
            val spanCount = if (isGridMode) typedValue.data else 1
            // Clearing first stops repeated successes from stacking spacing decorations.
            recyclerView.clearItemDecorations()
            recyclerView.addItemDecoration(SpacingItemDecoration().apply {
                this.spanCount = spanCount
                this.spacing = 0
            })
            // Removing the earlier listener keeps two listeners from shifting the toolbar together
            // after a reload.
            toolbarScrollListener?.let { recyclerView.removeOnScrollListener(it) }
            toolbarScrollListener = null
            fragment.toolbar?.let {
                val listener = ToolbarScrollListener(it)
                toolbarScrollListener = listener
                recyclerView.addOnScrollListener(listener)
            }
            recyclerView.layoutManager = GridLayoutManager(context, typedValue.data).apply {
                spanSizeLookup = adapter?.let { SpanSizeLookupFactory.create(isGridMode, it, typedValue.data) }
            }
            recyclerView.adapter = fragment.adapter
            fragment.adapter?.pageSelector = PageSelector(root.context, 0, 0)
        }
    }
}
