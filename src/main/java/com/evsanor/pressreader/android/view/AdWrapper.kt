package com.evsanor.pressreader.android.view

import android.content.Context
import android.widget.FrameLayout

/**
 * The frame a list row holds its ad view in; the adapter adds the ad's view when the row is bound.
 */
class AdWrapper(context: Context) : FrameLayout(context)
