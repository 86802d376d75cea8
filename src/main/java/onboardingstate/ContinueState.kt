/*
 * Hidden is a single object with no data; Continue and Skip are data classes compared by their
 * completed flag.
 */
package onboardingstate

/**
 * The state of the onboarding screen's continue button. [Continue] once a publication is
 * subscribed, [Skip] before; [completed] shows the done label (editing from the settings).
 */
sealed class ContinueState {
    object Hidden : ContinueState()

    data class Continue(val completed: Boolean) : ContinueState()

    data class Skip(val completed: Boolean) : ContinueState()
}
