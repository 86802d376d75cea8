/*
 * Stateless error consumer whose only effect is to set publicationsState through setValue, so it
 * must run on the main thread; a throwable without a message gives an empty text.
 */
package app.catalog

import app.collection.CollectionViewModel
import app.downloads.Resource
import io.reactivex.functions.Consumer

/**
 * A failed publication lookup of a collection screen: the publication state becomes an error.
 */
class ErrorLiveDataHandler(private val viewModel: CollectionViewModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        viewModel.publicationsState.value = Resource.Error(t.message.orEmpty(), false)
    }
}
