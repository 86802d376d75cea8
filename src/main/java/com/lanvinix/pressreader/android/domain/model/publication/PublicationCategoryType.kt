package com.lanvinix.pressreader.android.domain.model.publication

import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams

/** The kind of publication list a catalog category shows. */
sealed class PublicationCategoryType {
    /** The publications the user read last. */
    data object RecentlyReadCategory : PublicationCategoryType()

    /** A server category, with the list parameters it is asked for. */
    data class GeneralCategory(val id: Long, val params: GeneralCategoryApiParams) : PublicationCategoryType()
}
