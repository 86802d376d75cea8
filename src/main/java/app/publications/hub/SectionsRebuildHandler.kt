package app.publications.hub

import app.logging.Logger2
import loading.LoadCompletion
import nj.BooksPagedResult

class SectionsRebuildHandler(
    private val viewModel: HubViewModel
) : LoadCompletion {
    /**
     * The loaded books are not read here; their arrival rebuilds all sections.
     */
    override fun onComplete(result: BooksPagedResult) {
        Logger2.logger.tag("PublicationsHub")
        Logger2.logger.debug("rebuildSections books")
        viewModel.buildSections()
    }
}
