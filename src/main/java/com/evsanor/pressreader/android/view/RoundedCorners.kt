/*
 * Names the two readings of a corner radius that RoundedFrameLayout.setCornerRadius accepts.
 */
package com.evsanor.pressreader.android.view

/** How a corner radius is given to a rounded view. */
object RoundedCorners {
    enum class CornerFamily {
        /** The radius in pixels. */
        ABSOLUTE,

        /** The radius as a fraction of the view's shorter side. */
        RELATIVE
    }
}
