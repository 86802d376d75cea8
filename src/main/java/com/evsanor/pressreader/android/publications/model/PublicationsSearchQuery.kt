/*
 * Pairs a search text with the repository sort order used to run it.
 */
package com.evsanor.pressreader.android.publications.model

import app.position.PublicationRepository

data class PublicationsSearchQuery(
    val text: String,
    val sorting: PublicationRepository.SortOrder
)
