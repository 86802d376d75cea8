/*
 * Event handler that ignores what the event contains and always reloads the sections.
 */
package app.publications

/** A session change (SessionChangeEvent) can follow other publications, so the sections are loaded again. */
internal class ReloadOnSessionChange(private val viewModel: PublicationsViewModel) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        viewModel.loadSections()
    }
}
