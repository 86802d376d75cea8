/*
 * Turns off the loading indicator on the hub model's hotzone controller.
 */
package app.publications.hub

import io.reactivex.functions.Action

class ProgressHideRunnable(private val hubViewModel: HubViewModel) : Action {
    override fun run() {
        hubViewModel.hotzoneController.setLoading(false)
    }
}
