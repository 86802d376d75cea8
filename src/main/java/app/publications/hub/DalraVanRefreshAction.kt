/*
 * An event handler that rebuilds the hub sections and ignores the event's content.
 */
package app.publications.hub

import app.events.Event

class DalraVanRefreshAction(private val viewModel: HubViewModel)
    : (Event<*>) -> Unit {

    override fun invoke(p1: Event<*>) {
        viewModel.buildSections()
    }
}
