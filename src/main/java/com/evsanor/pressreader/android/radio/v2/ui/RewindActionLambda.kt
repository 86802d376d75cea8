/*
 * A function object that sends a rewind action to the radio fragment each time it is invoked.
 */
package com.evsanor.pressreader.android.radio.v2.ui

internal class RewindActionLambda(private val fragment: RadioFragment) : () -> Unit {
    override fun invoke() {
        fragment.handleAction(RadioAction.Rewind.INSTANCE)
    }
}
