/*
 * Stateless function object that applies the AppUiUtils fade animations to whatever fragment
 * transaction it is given.
 */
package app.dialog2

import androidx.fragment.app.FragmentTransaction
import app.storage2.AppUiUtils

object FlowRouterInitializer : (FragmentTransaction) -> Unit {
    override fun invoke(scaffold: FragmentTransaction) {
        AppUiUtils.setFadeAnimations(scaffold)
    }
}
