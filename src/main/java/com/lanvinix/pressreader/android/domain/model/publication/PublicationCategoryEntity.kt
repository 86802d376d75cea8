package com.lanvinix.pressreader.android.domain.model.publication

/** A catalog category as the screens open it: its title (may be absent) and its type. */
data class PublicationCategoryEntity(
    val categoryName: String?,
    val categoryType: PublicationCategoryType,
)
