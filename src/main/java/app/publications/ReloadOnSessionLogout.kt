package app.publications

import app.events2.CatalogItemsLoadedEvent

/** Once the catalog items are loaded (also after a sign-out), the sections are loaded again. */
internal class ReloadOnSessionLogout(private val viewModel: PublicationsViewModel) : (CatalogItemsLoadedEvent?) -> Unit {
    override fun invoke(event: CatalogItemsLoadedEvent?) {
        viewModel.loadSections()
    }
}
