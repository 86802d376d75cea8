/*
 * Start-flow states for the main screen; all are plain classes, so two distinct instances never
 * compare equal, even with the same fields.
 */
package com.evsanor.pressreader.android.oem

/** Screens that Main opens when the start flow asks for them. */
abstract class MainNavigationEvent : OemState() {
    class SignUp(val showSkipButton: Boolean) : MainNavigationEvent()
    class Navigate(val destination: String) : MainNavigationEvent()
    class EulaClosed : MainNavigationEvent()
    class OnboardingClosed : MainNavigationEvent()
}
