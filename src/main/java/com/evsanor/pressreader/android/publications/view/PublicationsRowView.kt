package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import androidx.core.view.children
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.theborneopost.android.R
import io.reactivex.disposables.CompositeDisposable

/**
 * A row of thumbnails whose child views are sorted into pools on recycle.
 */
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

    val subscription = CompositeDisposable()

    init {
        LayoutInflater.from(context).inflate(R.layout.publications_row_view, this)?.apply {
            linearLayout = findViewById(R.id.list)
        }
    }

    fun recycle() {
        // ThumbnailView and Space children are pooled for reuse; other child types are dropped
        // when the layout is emptied.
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
                    // Each thumbnail is recycled after being pooled, before removeAllViews
                    // detaches it.
                    view.resetThumbnail()
                }
            }
        }
        linearLayout.removeAllViews()
        // Clears pending row work without disposing, so the row can be bound again.
        subscription.clear()
    }
}
