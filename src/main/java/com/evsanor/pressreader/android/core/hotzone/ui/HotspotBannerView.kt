package com.evsanor.pressreader.android.core.hotzone.ui

import android.content.Context
import android.widget.FrameLayout

/**
 * The hub row of the hotspot banner; the hub creates it for the hotspot banner entry.
 */
class HotspotBannerView(context: Context) : FrameLayout(context)
