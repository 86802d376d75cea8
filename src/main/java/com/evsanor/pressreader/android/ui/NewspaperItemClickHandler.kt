/*
 * Extends RoundedTile so that binding a tile selects its issue in the order fragment and resets
 * scrolling.
 */
package com.evsanor.pressreader.android.ui

import android.content.Context
import android.view.View
import app.tile.RoundedTile
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import newspaper.NewspaperItem
import publications.search.OrderItemHolder
import io.reactivex.disposables.CompositeDisposable

/**
 * newspaper2 is the Issue dispatched on bind; newspaper, the NewspaperItem, goes to RoundedTile
 * with the layout arguments and a fixed false.
 */
internal class NewspaperItemClickHandler(
    cta: String,
    viewMode: NewspaperFilter.ViewMode,
    private val fragment: NewOrderFragment,
    private val newspaper2: Issue,
    newspaper: NewspaperItem,
    disposables: CompositeDisposable,
    width: Int,
    height: Int,
    smartTilesEnabled: Boolean,
    isFreeTile: Boolean
) : RoundedTile(
    newspaper,
    disposables,
    cta,
    width,
    height,
    smartTilesEnabled,
    false,
    isFreeTile,
    viewMode
) {
    override fun bindView(context: Context, view: View, linear: Boolean) {
        with(fragment) {
            pending = false
            dispatch(NewOrderAction.OnSetNewspaper(newspaper2))

            // Both scroll views return to the top so the newly set issue shows from its start; a
            // null view is skipped.
            with(requireBinding() as OrderItemHolder) {
                contentView?.scrollTo(0, 0)
                innerScrollView?.scrollTo(0, 0)
            }

        }
    }
}
