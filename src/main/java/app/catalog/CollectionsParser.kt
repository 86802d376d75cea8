package app.catalog

import app.collection.CollectionViewModel
import app.downloads.Resource
import io.reactivex.functions.Consumer

/**
 * A failed owner lookup of a collection screen: the title state becomes an error.
 */
class CollectionsParser(private val viewModel: CollectionViewModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        viewModel.titleState.value = Resource.Error(t.message.orEmpty(), false)
    }
}
