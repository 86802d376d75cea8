package app.publications.hub

import app.logging.Logger2
import io.reactivex.functions.Consumer
import app.downloads.Resource
import com.evsanor.pressreader.android.core.catalog.Issue

class SectionsRebuildHandler(
    private val viewModel: HubViewModel
) : Consumer<Resource<out List<Issue>?>> {
    /**
     * The resource content is ignored; any emission rebuilds all sections.
     */
    override fun accept(it: Resource<out List<Issue>?>) {
        Logger2.logger.tag("PublicationsHub")
        Logger2.logger.debug("rebuildSections books")
        viewModel.buildSections()
    }
}
