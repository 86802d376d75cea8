package app.publications.hub

import io.reactivex.functions.Consumer
import app.downloads.Resource

class ResultApplier(
    private val viewModel: PublicationHubViewModel
) : Consumer<Resource<out Any?>> {
    /**
     * Any resource, including errors, triggers first-publication selection.
     */
    override fun accept(it: Resource<out Any?>) {
        viewModel.selectFirstPublication(it)
    }
}
