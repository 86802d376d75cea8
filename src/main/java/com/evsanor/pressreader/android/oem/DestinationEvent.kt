/*
 * Start-flow states naming a separate destination; Intro carries no data.
 */
package com.evsanor.pressreader.android.oem

/** Start-flow destinations that are screens of their own (the onboarding intro). */
abstract class DestinationEvent : OemState() {
    class Intro : DestinationEvent()
}
