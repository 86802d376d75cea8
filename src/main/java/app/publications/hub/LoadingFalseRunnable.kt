/*
 * Posts false to the hub model's loading flag, so it can run from any thread.
 */
package app.publications.hub

import io.reactivex.functions.Action

class LoadingFalseRunnable(private val hubViewModel: HubViewModel) : Action {
    override fun run() {
        hubViewModel.isDalraVanLoading.postValue(false)
    }
}
