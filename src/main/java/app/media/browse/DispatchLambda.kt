package app.media.browse

import app.publications.hub.SearchViewModel
import app.downloads.Resource
import kotlin.jvm.internal.Lambda

// kind 0 refreshes the media tree root; any other kind refreshes the search view model.
class DispatchLambda(val kind: Int, val target: Any) : Lambda<Unit>(1), Function1<Any?, Unit> {

    /**
     * The casts are unchecked on purpose: a caller that pairs the wrong kind with the wrong target
     * or argument gets a ClassCastException here.
     */
    override operator fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val p1 = p1 as Unit
                (target as MediaTreeLoader).setItemState(2, "/")
            }
            else -> {
                val resource = p1 as Resource<*>
                val viewModel = target as SearchViewModel
                // The resource payload is ignored; suggestions are rebuilt from the view model's
                // own state.
                viewModel.feedResult.postValue(viewModel.buildSuggestionItems())
            }
        }
    }
}
