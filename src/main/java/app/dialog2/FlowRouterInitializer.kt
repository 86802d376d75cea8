package app.dialog2

import androidx.fragment.app.q0_2
import app.storage2.AppUiUtils

object FlowRouterInitializer : (q0_2) -> Unit {
    override fun invoke(scaffold: q0_2) {
        // Only sets fade animations on the given scaffold.
        AppUiUtils.setFadeAnimations(scaffold)
    }
}
