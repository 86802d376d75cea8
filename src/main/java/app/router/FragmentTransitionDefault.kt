/*
 * Holds a function value that applies AppUiUtils fade animations to a fragment transaction.
 */
package app.router

import androidx.fragment.app.FragmentTransaction
import app.storage2.AppUiUtils

val FragmentTransitionDefault = { it: FragmentTransaction -> AppUiUtils.setFadeAnimations(it) }
