package com.evsanor.pressreader.android.core.hotzone.model

/** A sponsor zone as a circle: its id, centre and radius in metres. */
data class HotspotLocation(
    val locationId: String,
    val latitude: Double,
    val longitude: Double,
    val radius: Long
)
