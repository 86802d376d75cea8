/*
 * Lays out one row of publication thumbnails in a linear container and reuses its child views
 * between binds. bindRow() adds a ThumbnailView for each newspaper item, then adds Space views up
 * to the column count. recycle() moves those children into per-type pools, resets the thumbnails
 * and clears the subscriptions. recycle() must run before the next bindRow(), because bindRow()
 * appends to the container and counts the children already there when it pads.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import androidx.core.view.children
import app.library.ui.applyNewspaperSettings
import app.tile.RoundedTile
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.theborneopost.android.R
import io.reactivex.disposables.CompositeDisposable

open class PublicationsRowView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    private lateinit var linearLayout: LinearLayout
    var haveIssues = false
    var linkedService = false
    private var columnCount = 0
    private var rowCount = 0

    private val thumbnails = mutableListOf<View>()
    private val placeholders = mutableListOf<View>()
    private val extraViews = mutableListOf<View>()
    private val spaces = mutableListOf<View>()

    /**
     * Shared by every tile bound in this row and cleared by recycle().
     */
    val subscription = CompositeDisposable()

    init {
        LayoutInflater.from(context).inflate(R.layout.publications_row_view, this)?.apply {
            linearLayout = findViewById(R.id.list)
        }
    }

    /**
     * Shows the row's publications in [columns] equal cells across [availableWidth]; a short last
     * row is filled up with spaces. Thumbnails and spaces come from the pools recycle() fills.
     */
    fun bindRow(columns: Int, availableWidth: Int, items: List<HubItem>, baseUrl: String) {
        columnCount = columns
        rowCount = items.size
        val cellWidth = availableWidth / columns
        // Multiplies before dividing to keep integer precision: width 300 with cell dimensions of
        // 130 by 100 gives 300 * 130 / 100 = 390.
        val cellHeight = cellWidth * resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height) /
            resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
        for (item in items) {
            // Items other than newspapers get no cell; the padding loop below fills their place
            // with spaces.
            if (item !is HubItem.Newspaper) continue
            val thumbnail = (thumbnails.removeLastOrNull() ?: ThumbnailView(context, null)) as ThumbnailView
            thumbnail.layoutParams = LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
            thumbnail.applyNewspaperSettings(item)
            thumbnail.bindModel(RoundedTile(item.newspaper, subscription, baseUrl, cellWidth, cellHeight, false, false, linkedService))
            linearLayout.addView(thumbnail)
        }
        // Counts from childCount, not items.size: two newspapers in three columns add one space.
        for (i in linearLayout.childCount until columns) {
            val space = spaces.removeLastOrNull() ?: Space(context)
            space.layoutParams = LinearLayout.LayoutParams(cellWidth, 0)
            linearLayout.addView(space)
        }
    }

    fun recycle() {
        // Views are pooled by type; child views of any other type are neither pooled nor reset.
        for (view in this.linearLayout.children) {
            when (view) {
                is ThumbnailView -> {
                    thumbnails.add(view)
                }
                is Space -> {
                    spaces.add(view)
                }
            }

            when (view) {
                is ThumbnailView -> {
                    view.resetThumbnail()
                }
            }
        }
        linearLayout.removeAllViews()
        // Drops the subscriptions of the tiles just unbound, before the next bindRow() adds new
        // ones.
        subscription.clear()
    }
}
