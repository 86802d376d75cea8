package com.lanvinix.pressreader.android.domain.model.params

/** The list parameters of a general category request: the sort algorithm and the date. */
data class GeneralCategoryApiParams(
    val algorithm: String,
    val date: String,
)
