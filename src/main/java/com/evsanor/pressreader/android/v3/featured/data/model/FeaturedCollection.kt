package com.evsanor.pressreader.android.v3.featured.data.model

import app.meta.MetaDto
import com.google.gson.annotations.SerializedName

/** A featured collection (the recommended publications): its publication entries, in order. */
data class FeaturedCollection(
    @SerializedName("items")
    val items: List<FeaturedItem.PublicationItem>?,
    @SerializedName("meta")
    val meta: MetaDto?
)
