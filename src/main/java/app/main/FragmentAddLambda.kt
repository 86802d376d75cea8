/*
 * Fragment transaction callback that only applies the app's fade animations to the transaction it
 * is given.
 */
package app.main

import app.storage2.AppUiUtils

internal object FragmentAddLambda : Function1<androidx.fragment.app.FragmentTransaction, Unit> {
    override fun invoke(ft: androidx.fragment.app.FragmentTransaction) {
        AppUiUtils.setFadeAnimations(ft)
    }
}
