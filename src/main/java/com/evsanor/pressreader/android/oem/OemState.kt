/*
 * Base of the start-flow states; Subscription carries the days left and two flags, and
 * LoginSucceeded carries nothing.
 */
package com.evsanor.pressreader.android.oem

/** What the start flow reports to the screen that hosts it (SplashViewModel.oemState). */
abstract class OemState {
    class Subscription(val daysLeft: Long, val expired: Boolean, val subscriptionRequired: Boolean) : OemState()
    class LoginSucceeded : OemState()
}
