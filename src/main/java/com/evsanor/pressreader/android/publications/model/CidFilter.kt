/*
 * All is one shared instance; Cid keeps the list as one unsplit string.
 */
package com.evsanor.pressreader.android.publications.model

/**
 * Which publications a hub section shows: all of them, or those whose cids are listed
 * (comma-separated).
 */
sealed class CidFilter {
    object All : CidFilter()

    data class Cid(val cid: String) : CidFilter()
}
