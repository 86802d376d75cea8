package com.evsanor.pressreader.android.cyvevan.model

import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo
import sb.MapMarker

class HotSpotInfoMarker(jsonObject: JsonObject) :
    HotSpotInfo(jsonObject) {
    var marker: MapMarker? = null

    /**
     * Returns this subclass so parsed copies can still carry a map marker.
     */
    override fun fromJsonObject(jsonObject: JsonObject): HotSpotInfo {
        return HotSpotInfoMarker(jsonObject)
    }
}
