/*
 * Slide-down animation setter that openArticle passes to replaceFragment.
 */
package app.fragments

import androidx.fragment.app.FragmentTransaction
import app.storage2.AppUiUtils

object ArticleTransaction : (FragmentTransaction) -> Unit {
    override fun invoke(tr: FragmentTransaction) = AppUiUtils.setSlideDownAnimations(tr)
}
