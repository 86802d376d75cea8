/*
 * Builds one centre-cropped ImageView per image, loaded through Glide, each the given width and a
 * height taken from the image rect's proportions. setItems stores the list, article and click
 * listener, then lays out at once or, when no width is known yet, posts a DeferredActionRunnable
 * carrying a PendingLayout that points back to this view. A set click listener gets an
 * ArticleClickListener2 built from this layout; otherwise each view calls the selection listener
 * with its own image.
 */
package com.evsanor.pressreader.android.reading.simple

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.article2.Article
import app.article2.Article2
import app.reading.ArticleClickListener2
import app.registration.DeferredActionRunnable
import com.bumptech.glide.Glide

/**
 * A column of images (article or comment attachments), each as wide as the given width and as
 * high as its rect keeps the proportions. A tap goes to the click listener when one is set,
 * otherwise to the selection listener.
 */
open class ArticleImages @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface OnImageClickListener {
        fun onImageClick(image: Article2?)
    }

    interface OnImageSelectedListener {
        fun onImageSelected(image: Article2?)
    }

    /** The layout asked for before the view had a width; run once it has one. */
    class PendingLayout(val owner: ArticleImages)

    var images: List<Article2> = emptyList()
        private set
    var article: Article? = null
        private set
    var listener: OnImageSelectedListener? = null
    var imageClickListener: OnImageClickListener? = null

    init {
        orientation = VERTICAL
    }

    /** A width of 0 or less lays the images out after the next layout pass, at the view's width. */
    fun setItems(images: List<Article2>, article: Article?, clickListener: OnImageClickListener?, width: Int) {
        this.images = images
        this.article = article
        imageClickListener = clickListener
        if (width > 0) {
            // The selection listener field is passed along, not the click listener just stored.
            layoutImages(images, article, listener, width)
        } else {
            post(DeferredActionRunnable(1, PendingLayout(this)))
        }
    }

    fun layoutImages(images: List<Article2>, article: Article?, listener: OnImageSelectedListener?, width: Int) {
        // Clearing first makes a second call replace the images instead of adding to them.
        removeAllViews()
        for (image in images) {
            val rect = image.rect
            // Width 600 with a 400 by 300 rect gives 600 * 300 / 400 = 450, in integer maths; with
            // no rect or a zero rect width the height wraps the content.
            val height = if (rect != null && rect.width > 0) width * rect.height / rect.width else LayoutParams.WRAP_CONTENT
            val view = ImageView(context)
            view.layoutParams = LayoutParams(width, height)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            view.tag = image
            // The click listener takes precedence over the selection listener; with neither set,
            // the image does not react to taps.
            if (imageClickListener != null) {
                view.setOnClickListener(ArticleClickListener2(2, this))
            } else if (listener != null) {
                view.setOnClickListener { listener.onImageSelected(image) }
            }
            addView(view)
            Glide.with(view).load(image.getUrl()).into(view)
        }
    }
}
