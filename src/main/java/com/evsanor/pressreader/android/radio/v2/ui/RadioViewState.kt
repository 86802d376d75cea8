/*
 * Defines the sealed set of states the radio screen renders, so a when over them can be
 * exhaustive. The data classes compare by value, and the two objects are single shared instances.
 */
package com.evsanor.pressreader.android.radio.v2.ui

import android.graphics.Bitmap
import app.model.ContentKind
import app.radio.model.ArticleData
import app.radio.model.SectionData
import com.evsanor.pressreader.android.core.Service

/**
 * What the radio screen shows, sent by the view model and drawn by RadioViewStateCollector; only
 * the newest state counts. RadioUiState carries the playback side.
 */
sealed interface RadioViewState {

    /** The section now playing; null shows an empty title. */
    data class Section(val section: SectionData?) : RadioViewState

    /** The section list was rebuilt, so the table of contents may have changed. */
    object SectionsUpdated : RadioViewState

    /** The page preview: the item, the page shown of pageCount, and the article to point at. */
    data class PreviewItem(
        val item: Any?,
        val pageIndex: Int,
        val pageCount: Int,
        val article: ArticleData?,
    ) : RadioViewState

    /** Content opened; its kind decides what the swipes do. */
    data class OpenContent(val kind: ContentKind) : RadioViewState

    /** Nothing to play: the screen says so and closes. */
    object NoRadio : RadioViewState

    /**
     * Equality here is by bitmap reference, since Bitmap does not override equals.
     */
    data class CoverImage(val bitmap: Bitmap?) : RadioViewState

    data class Title(val title: String?) : RadioViewState

    /** An issue was picked to play; it is opened (and ordered where needed) from the screen. */
    data class IssueSelected(val selection: Selection) : RadioViewState {
        /**
         * Identifies the issue by id and its service, which may be null; as a data class it
         * compares by both.
         */
        data class Selection(val id: String, val service: Service?)
    }
}
