/*
 * Resource callback that ignores the delivered resource entirely and always refreshes the hub view
 * model.
 */
package app.publications.hub

import app.downloads.Resource

internal class ResultRefreshLambda(private val viewModel: HubViewModel): (Resource<*>) -> Unit {
    override fun invoke(it: Resource<*>) {
                    viewModel.refresh()
                }
}
