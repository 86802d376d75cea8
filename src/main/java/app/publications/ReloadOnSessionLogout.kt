/*
 * Does the same reload as the session-change handler and never inspects the event itself.
 */
package app.publications

/** Once the catalog items are loaded (CatalogItemsLoadedEvent, also after a sign-out), the sections are loaded again. */
internal class ReloadOnSessionLogout(private val viewModel: PublicationsViewModel) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        viewModel.loadSections()
    }
}
