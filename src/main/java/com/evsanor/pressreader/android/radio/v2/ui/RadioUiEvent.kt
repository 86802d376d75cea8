/*
 * Defines the closed set of updates a radio screen's UI receives, each carrying only the data that
 * update needs, so a consumer can handle them in one exhaustive when.
 */
package com.evsanor.pressreader.android.radio.v2.ui

import android.graphics.Bitmap
import app.bookmarks.BookmarksController
import app.data.PurchaseRequest
import app.data.RadioData
import app.data.RadioDataType
import app.data.RadioItem
import app.data.SectionData
import app.library.LibraryItem

sealed interface RadioUiEvent {

    object Idle : RadioUiEvent

    data class IssueBuyingRequired(
        val request: PurchaseRequest
    ) : RadioUiEvent

    data class SectionChanged(
        val section: SectionData?
    ) : RadioUiEvent

    /**
     * Library item, bookmarks controller and radio item may each be null, so consumers must handle
     * radio data arriving without them.
     */
    data class NewRadioData(
        val radioData: RadioData,
        val libraryItem: LibraryItem?,
        val pdfController: BookmarksController?,
        val radioItem: RadioItem?,
    ) : RadioUiEvent

    data class RadioTypeDetected(
        val dataType: RadioDataType
    ) : RadioUiEvent

    data class ToolbarCurrentPositionLabel(
        val value: String
    ): RadioUiEvent

    data class ArticleImageChanged(
        val bitmap: Bitmap?
    ) : RadioUiEvent
}
