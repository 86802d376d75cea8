package com.evsanor.pressreader.android.v3.featured.data.model

import app.meta.MetaDto
import com.google.gson.annotations.SerializedName

/** A featured collection (the recommended publications): its publication entries, in order. */
data class FeaturedCollection(
    @SerializedName("items")
    private val entries: List<FeaturedItem?>?,
    @SerializedName("meta")
    val meta: MetaDto?
) {
    /** Its publication entries, in order; documents, banners and unknown kinds are left out. */
    val items: List<FeaturedItem.PublicationItem>? get() = entries?.filterIsInstance<FeaturedItem.PublicationItem>()
}
