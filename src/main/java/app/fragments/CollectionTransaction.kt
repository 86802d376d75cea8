/*
 * Slide-down animation setter used when showIssueReader and openIssueFromCollection open
 * QuareToFragment.
 */
package app.fragments

import androidx.fragment.app.FragmentTransaction
import app.storage2.AppUiUtils

object CollectionTransaction : (FragmentTransaction) -> Unit {
    override fun invoke(tr: FragmentTransaction) = AppUiUtils.setSlideDownAnimations(tr)
}
