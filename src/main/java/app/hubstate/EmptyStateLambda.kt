/*
 * On any article event, sets the view model's permission state to a new ReadyState, ignoring the
 * event itself.
 */
package app.hubstate

import app.events2.ArticleEvent

class EmptyStateLambda(private val viewModel: PublicationsHubViewModel) : (ArticleEvent) -> Unit {
    override fun invoke(event: ArticleEvent) {
        viewModel.run {
            stateLiveData.value = PermissionState.ReadyState()
        }
    }
}
