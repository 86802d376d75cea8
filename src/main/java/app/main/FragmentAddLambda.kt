package app.main

import androidx.fragment.app.q0_2
import app.storage2.AppUiUtils

/**
 * Applies the shared fade animations to a fragment transaction before it is committed.
 */
internal object FragmentAddLambda : Function1<q0_2, Unit> {
    override fun invoke(ft: q0_2) {
        AppUiUtils.setFadeAnimations(ft)
    }
}
