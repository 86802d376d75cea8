/*
 * Resource callback that discards the resource, whatever its state, and refreshes the hub view
 * model.
 */
package app.publications.hub

import app.downloads.Resource

internal class RefreshTriggerLambda(private val viewModel: HubViewModel): (Resource<*>) -> Unit {
    override fun invoke(it: Resource<*>) {
                    viewModel.refresh()
                }
}
