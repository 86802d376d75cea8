/*
 * Adds a mutable slot for the hotspot's map marker to the parsed hotspot info, and makes the JSON
 * factory build this same subclass.
 */
package com.evsanor.pressreader.android.cyvevan.model

import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo
import com.google.android.gms.maps.model.Marker

class HotSpotInfoMarker(jsonObject: JsonObject) :
    HotSpotInfo(jsonObject) {
    var marker: Marker? = null

    override fun fromJsonObject(jsonObject: JsonObject): HotSpotInfo {
        return HotSpotInfoMarker(jsonObject)
    }
}
