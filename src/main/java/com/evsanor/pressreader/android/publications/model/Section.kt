package com.evsanor.pressreader.android.publications.model

/**
 * One section of the publications hub, as the hub configuration (raw json or the built-in
 * default) describes it. Every field has a default so Gson fills the ones the json leaves out.
 */
data class Section(
    val type: Type = Type.All,
    val sort: Sort = Sort.Order,
    val compact: Boolean = false,
    val qualify: Boolean = false,
    val outline: Boolean = false,
    val promoteLocals: Boolean? = null,
    val title: String? = null,
    val cidFilter: CidFilter? = null,
    val subConfig: Section? = null
)
