/*
 * Loads a page image by url through Glide and posts it, through the shared Holder, to runnables
 * that put it into two stacked image layers, either sliding it in or setting it directly.
 * currentUrl is the state everything checks: showArticle sets it, the load callback drops any
 * image whose url is no longer current, and fade with GONE clears it so the same page can load
 * again later. fade drives a ValueAnimator whose updates go to a listener given this view, and
 * sets the final visibility only when the animation ends.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import app.article2.Article
import app.bookmarks.Bookmarks
import app.listeners.PagePreviewAnimationRunnable
import app.listeners.PagePreviewAnimatorListener
import app.listeners.PagePreviewImageRunnable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * The thumbnail of the page an article is on, shown beside the article. A new page slides in over
 * the previous one (forward from the right, back from the left); the preview fades in when it was
 * hidden and fades out when hidden.
 */
class AnimatedPagePreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Hands the view to the runnables that change it once an image has loaded. */
    class Holder(@JvmField val outer: AnimatedPagePreview)

    /**
     * Public fields so the runnables posted by showArticle, which get this view through Holder,
     * can reach the layers and their images.
     */
    @JvmField val secondaryLayer = FrameLayout(context)
    @JvmField val primaryLayer = FrameLayout(context)
    @JvmField val secondaryImage = ImageView(context)
    @JvmField val primaryImage = ImageView(context)

    /**
     * One Holder serves every posted runnable.
     */
    private val holder = Holder(this)
    /**
     * The url last asked for: null until the first showArticle and again after a fade to GONE.
     */
    private var currentUrl: String? = null
    private var pdfDocumentController: Bookmarks? = null

    init {
        secondaryLayer.addView(secondaryImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        primaryLayer.addView(primaryImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The new page comes into the secondary layer, above the primary one that holds the page
        // before it.
        addView(primaryLayer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(secondaryLayer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** The bookmarks of the issue shown, so a page preview of a bookmarked page can tell it. */
    fun setPdfDocumentController(controller: Bookmarks?) {
        pdfDocumentController = controller
    }

    /**
     * Shows the page at the url (the page of the article): slid in when animate (from the right
     * when going forward), else set at once. The same page again changes nothing.
     */
    fun showArticle(article: Article?, url: String?, forward: Boolean, animate: Boolean) {
        // A null or empty url is ignored, and so is the current url, so asking twice for the same
        // page neither reloads nor re-animates it.
        if (url.isNullOrEmpty() || url == currentUrl) return
        currentUrl = url
        Glide.with(context).load(url).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // Drops a load overtaken by a newer request: if page 3 then page 4 are asked for
                // and page 3 finishes last, its image is thrown away.
                if (url != currentUrl) return
                // Only a visible preview slides; a hidden or invisible one just takes the image.
                if (animate && visibility == View.VISIBLE) {
                    // The first set moves the page shown out, the second brings the new one in,
                    // both in the direction given by forward.
                    post(PagePreviewAnimationRunnable(holder, resource, slide(forward, false), slide(forward, true)))
                } else {
                    post(PagePreviewImageRunnable(holder, resource))
                }
            }

            // A cleared load needs no action here.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /** Fades both layers from one alpha to the other over the duration (ms), then sets the visibility. */
    fun fade(visibility: Int, duration: Long, fromAlpha: Float, toAlpha: Float) {
        // Forgetting the url on GONE lets the next showArticle of the same page load it again
        // instead of returning early.
        if (visibility == View.GONE) currentUrl = null
        // VISIBLE is set before the animation so a fade-in can be seen; any other visibility waits
        // for onAnimationEnd so a fade-out plays first.
        if (visibility == View.VISIBLE) this.visibility = View.VISIBLE
        ValueAnimator.ofFloat(fromAlpha, toAlpha).apply {
            this.duration = duration
            // Each animated alpha value goes to a listener given this view.
            addUpdateListener(PagePreviewAnimatorListener(this@AnimatedPagePreview))
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@AnimatedPagePreview.visibility = visibility
                }
            })
        }.start()
    }

    /**
     * Going forward, the outgoing page moves from 0 to -1 of its own width while fading 1 to 0,
     * and the incoming one moves from 1 to 0 while fading 0 to 1; going back the signs flip.
     * AnimationSet(true) shares one interpolator across both parts.
     */
    private fun slide(forward: Boolean, incoming: Boolean): AnimationSet = AnimationSet(true).apply {
        val from = if (incoming) (if (forward) 1f else -1f) else 0f
        val to = if (incoming) 0f else (if (forward) -1f else 1f)
        // The vertical deltas are absolute zeros, so the page only moves sideways.
        addAnimation(TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, from, TranslateAnimation.RELATIVE_TO_SELF, to, 0, 0f, 0, 0f))
        addAnimation(AlphaAnimation(if (incoming) 0f else 1f, if (incoming) 1f else 0f))
        duration = SLIDE_DURATION
    }

    private companion object {
        const val SLIDE_DURATION = 300L
    }
}
