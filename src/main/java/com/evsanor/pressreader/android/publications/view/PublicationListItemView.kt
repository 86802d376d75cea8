/*
 * Renders one publication tile as a full-width list row by binding a RoundedTile's thumbnail,
 * ribbon, title, date, smart-layout icon and download progress onto its own layout.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.publications.callbacks.DelegatingClickListener
import app.publications.callbacks.PublicationClickListener
import com.evsanor.pressreader.android.v2.thumbnail.view.DownloadProgressView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.theborneopost.android.R
import app.document.Document
import app.tile.RoundedTile

open class PublicationListItemView : ThumbnailView {
    override fun getLayoutId() = R.layout.publication_list_item_view

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun bindModel(model: RoundedTile) {
        // Resets first, so a reused row shows nothing left over from its previous model.
        resetThumbnail()

        updateThumbnail(model)

        updateRibbon(model)

        findViewById<TextView>(R.id.title).text = model.title

        // Document content gets no date line; any other content shows its formatted date.
        if (model.content is Document) {
            findViewById<TextView>(R.id.date).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.date).visibility = View.VISIBLE
            findViewById<TextView>(R.id.date).text = model.formatDate(context)
        }

        findViewById<View>(R.id.smart_layout_icon).visibility = if (!model.hasSmartLayout()) View.GONE else View.VISIBLE

        findViewById<DownloadProgressView>(R.id.download_progress).apply {
            // Made visible on every bind and driven by the model's download state.
            visibility = View.VISIBLE
            bind(model.downloadModel())
        }

        setOnClickListener(DelegatingClickListener(model, this, 0))
        // The row itself and its title and date texts get separate listeners, and the title and
        // date share one PublicationClickListener instance.
        PublicationClickListener(model, this).also {
            findViewById<TextView>(R.id.title).setOnClickListener(it)
            findViewById<TextView>(R.id.date).setOnClickListener(it)
        }
    }

    /**
     * Runs the base sizing first and then overwrites its layout params, so the row spans the
     * parent's width and wraps its height; final stops subclasses from changing this.
     */
    final override fun detectExplicitSize() {
        super.detectExplicitSize()
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }
}
