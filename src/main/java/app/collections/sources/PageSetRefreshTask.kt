package app.collections.sources

import app.cache4.ServiceLocator
import app.reading2.PageSelectionCleared
import app.reading2.PageSetChanged
import app.reading2.PageSetSelected
import app.reading2.PageSetSelectionInvalid
import articles2.PageSet
import io.reactivex.functions.Action

class PageSetRefreshTask(
    private val source: PageSetCollectionsSource,
    private val selectedPages: Set<Any>?,
    private val collectionIds: Set<String>,
) : Action {
    override fun run() {
        val set: PageSet? = source.pageSet

        // A null or empty selection only reports the changed set; otherwise the selection is
        // checked against the collection ids just saved first.
        if (selectedPages.isNullOrEmpty()) {
            ServiceLocator.post(PageSetChanged(set))
        } else {
            if (set != null && !set.isValid(collectionIds)) {
                ServiceLocator.post(PageSetSelectionInvalid())
            } else set?.let { ServiceLocator.post(PageSetSelected(it, collectionIds)) }
        }
        // Posted on every path, after the set events, so the selection is always cleared last.
        ServiceLocator.post(PageSelectionCleared())
    }
}
