/*
 * As a fun interface, a lambda can stand in for it and be called as download(id).
 */
package com.lanvinix.pressreader.android.presentation.ui.screens

/** Starts the download of a catalog publication, by its id. */
fun interface Download {
    operator fun invoke(publicationId: String)
}
