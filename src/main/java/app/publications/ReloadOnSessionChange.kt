package app.publications

import app.events.SessionChangeEvent

/** A new session can follow other publications, so the sections are loaded again. */
internal class ReloadOnSessionChange(private val viewModel: PublicationsViewModel) : (SessionChangeEvent?) -> Unit {
    override fun invoke(event: SessionChangeEvent?) {
        viewModel.loadSections()
    }
}
