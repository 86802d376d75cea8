/*
 * Orders hotspot markers by ascending distance, returning -1, 0 or 1, so the object can be used
 * directly as a sort comparison function.
 */
package com.evsanor.pressreader.android.cyvevan.fragment

import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker

object HotSpotOrderComparator : (HotSpotInfoMarker, HotSpotInfoMarker) -> Int {
    override fun invoke(
        hotSpot1: HotSpotInfoMarker,
        hotSpot2: HotSpotInfoMarker
    ): Int = when {
        hotSpot1.distance < hotSpot2.distance -> -1
        hotSpot1.distance == hotSpot2.distance -> 0
        else -> 1
    }
}
