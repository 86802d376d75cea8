/*
 * Handles interest picks and image loads from the search results popup controller on behalf of the
 * interests view.
 */
package com.evsanor.pressreader.android.publications.view

import app.di5.AppRoot
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import catalog2.Interest
import app.publications.callbacks.BitmapTargetListener
import app.publications.callbacks.CellBitmapAction
import app.article2.Tag

class SearchResultsInterestsListener(private val interestsView: SearchResultsInterestsView) :
    PopupMenuController.Callback2 {

    override fun onItemSelected(item: Interest) {
        // The view model is held weakly; if it has been collected, the feed section is skipped but
        // search mode still turns off.
        val viewModel = interestsView.viewModelRef.get()
        if (viewModel != null)
            viewModel.homeFeedSection.setValue(HomeFeedSection(Tag(item.id, item.name, 0.0)))

        AppRoot.getInstance().uiTracker.setSearchMode(false)
    }

    override fun onItemOpened(url: String, length: Int, action: CellBitmapAction) {
        // Loads the url as a bitmap through Glide into a target that carries the length and the
        // cell action.
        Glide.with(interestsView.context).asBitmap().load(url).into(BitmapTargetListener(length, action))
    }
}
