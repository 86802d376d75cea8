/*
 * Callback that ignores its argument, even null, and refreshes the hub.
 */
package app.publications.hub

internal class RefreshOnResultLambda(val viewModel: HubViewModel): (Any?) -> Unit {
    override fun invoke(p1: Any?) {
                viewModel.refresh()
    }
}
