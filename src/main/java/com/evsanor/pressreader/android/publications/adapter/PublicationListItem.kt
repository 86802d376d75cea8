/*
 * Builds a rounded publication tile and leaves its construction entirely to RoundedTile; the only
 * added behaviour is reporting to the app-wide UI tracker each time a tile is bound to a view.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.disposables.CompositeDisposable
import app.di5.AppRoot
import app.downloads.Newspaper
import app.tile.RoundedTile

class PublicationListItem(
        newspaper: Newspaper,
        compositeDisposable: CompositeDisposable,
        reference: String,
        width: Int,
        height: Int,
        showCover: Boolean,
        showBadge: Boolean,
        enableSmart: Boolean,
        viewMode: NewspaperFilter.ViewMode,
        layoutRes: Int
) : RoundedTile(newspaper, compositeDisposable, reference, width, height, showCover, showBadge, enableSmart, viewMode) {

    override fun bindView(context: Context, view: View, isHot: Boolean) {
        super.bindView(context, view, isHot)
        // Runs after the base binding, so it fires once per bind, including rebinds of recycled
        // views.
        AppRoot.getInstance().uiTracker.accept(true)
    }
}
