/*
 * A library grid thumbnail that mirrors the list row. bindModel casts the tile to
 * LibraryItemPreview, adds a long-click handler and subscribes selection handlers to the preview's
 * visibility and selection streams on the main thread. resetThumbnail clears those subscriptions.
 * Init left-aligns the content on non-tablets and, when the user settings do not use the default
 * date size, sets the date text to bookmark_thumbnail_date_size.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import app.config.DisplayUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import app.dialog.LibraryItemPreview
import app.library.ui.ThumbnailBinder
import app.library.ui.ThumbnailLongClickListener
import app.library.ui.ThumbnailSelectionHandler
import app.tile.RoundedTile

class MyLibraryThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ThumbnailView(context, attrs) {

    private val disposables = CompositeDisposable()
    /**
     * Gives the thumbnail frame 2dp of padding on every side when true and none when false.
     */
    var usingSelectionFrame = false
        set(value) {
            field = value
            val size = if (value) DisplayUtils.dpToPx(2) else 0
            findViewById<View>(R.id.thumbnail_frame).setPadding(size, size, size, size)
        }

    init {
        if (!DisplayUtils.isTablet()) {
            findViewById<LinearLayout>(R.id.root_view).gravity = Gravity.LEFT
        }

        if (!AppRoot.getInstance().userSettings.usesDefaultThumbnailDateSize()) {
            // COMPLEX_UNIT_PX applies the dimension's pixel value as it is, without scaling it
            // again.
            findViewById<TextView>(R.id.date).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.bookmark_thumbnail_date_size).toFloat())
        }
    }

    override fun bindModel(model: RoundedTile) {
        super.bindModel(model)
        // Any other tile type throws ClassCastException here; each call adds two subscriptions, so
        // resetThumbnail must run between binds.
        val libraryModel = model as LibraryItemPreview

        setOnLongClickListener(ThumbnailLongClickListener(libraryModel))

        libraryModel.visibilitySubject.observeOn(AndroidSchedulers.mainThread())
            .let { disposables +=
                it.subscribe(
                    ThumbnailSelectionHandler(this)
                )
            }

        libraryModel.selectionSubject.observeOn(AndroidSchedulers.mainThread())
            .let { disposables +=
                it.subscribe(
                    ThumbnailBinder(this, model)
                )
            }
    }

    override fun resetThumbnail() {
        super.resetThumbnail()
        disposables.clear()
    }
}
