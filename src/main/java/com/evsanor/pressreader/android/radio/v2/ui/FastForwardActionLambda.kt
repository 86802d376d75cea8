/*
 * A function object that sends a fast-forward action to the radio fragment each time it is
 * invoked.
 */
package com.evsanor.pressreader.android.radio.v2.ui

internal class FastForwardActionLambda(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke() {
        fragment.handleAction(RadioAction.FastForward.INSTANCE)
    }
}
