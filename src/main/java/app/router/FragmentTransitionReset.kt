/*
 * Holds a function value that applies AppUiUtils scale-fade animations to a fragment transaction.
 */
package app.router

import androidx.fragment.app.FragmentTransaction
import app.storage2.AppUiUtils

val FragmentTransitionReset = { it: FragmentTransaction -> AppUiUtils.setScaleFadeAnimations(it) }
