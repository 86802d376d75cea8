package com.evsanor.pressreader.android.publications.model

/** A publication's follow state; showNotification asks for a snackbar about the change. */
data class FavoriteStatus(
    val isFavorite: Boolean,
    val newspaperTitle: String,
    val showNotification: Boolean
)
