/*
 * Sets scale-fade enter and exit animations on a fragment transaction; the two zeros leave pop
 * transitions without animation.
 */
package app.router

import androidx.fragment.app.FragmentTransaction
import com.evsanor.theborneopost.android.R

val ScaleFadeAnimations: (FragmentTransaction) -> Unit = {
    it.setCustomAnimations(
        R.anim.scale_fade_in,
        R.anim.scale_fade_out,
        0,
        0
    )
}
