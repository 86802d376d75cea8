/*
 * Builds a GalleryBinding from the article_image_gallery layout and serves as the fragment's
 * bindingInflater, a function object that takes an inflater, a parent and an attach flag. It
 * inflates the layout, attaches it if asked, then looks up child views by id. Five views are
 * required and are checked in a fixed order; the first one missing stops the build with a
 * NullPointerException naming that resource, while optional views may come back null.
 */
package com.evsanor.pressreader.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.evsanor.theborneopost.android.R
import databinding.GalleryBinding
import androidx.viewbinding.ViewBindings

object ArticleImageGalleryBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> GalleryBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean,
    ): GalleryBinding {
        // Inflating with attach false and adding the view by hand keeps root as the inflated
        // layout itself; when attachToParent is true, parent must be non-null or the !! throws.
        val root = inflater.inflate(R.layout.article_image_gallery, parent, false)
        if (attachToParent) {
            parent!!.addView(root)
        }
        return root.run {
            // Holds the id of the last required view looked up, for the error message
            var id = R.id.article_gallery
            val articleGallery = ViewBindings.findChildViewById<View>(root, id) as ViewPager?
            if (articleGallery != null) {
                // These three lookups are optional and never update id, so a missing close button
                // or background leaves a null field rather than an error.
                val closedCaption = ViewBindings.findChildViewById<View>(root, R.id.closed_caption) as TextView?
                val dialogBackground = ViewBindings.findChildViewById<View>(root, R.id.dialog_background)
                val closeButton = ViewBindings.findChildViewById<View>(root, R.id.iv_close) as ImageView?
                id = R.id.playback_control_bar
                val controlBar =
                    ViewBindings.findChildViewById<View>(root, id) as LinearLayout?
                if (controlBar != null) {
                    id = R.id.playback_control_next
                    val nextButton =
                        ViewBindings.findChildViewById<View>(root, id) as ImageView?
                    if (nextButton != null) {
                        id = R.id.playback_control_play
                        val playButton =
                            ViewBindings.findChildViewById<View>(root, id) as ImageView?
                        if (playButton != null) {
                            id = R.id.playback_control_prev
                            val prevButton =
                                ViewBindings.findChildViewById<View>(root, id) as ImageView?
                            if (prevButton != null) {
                                // The cast requires the layout's root to be a FrameLayout, or it
                                // throws ClassCastException.
                                return@run GalleryBinding(
                                    root as FrameLayout,
                                    articleGallery,
                                    dialogBackground,
                                    closeButton,
                                    controlBar,
                                    nextButton,
                                    playButton,
                                    prevButton,
                                    root
                                )
                            }
                        }
                    }
                }
            }
            // Example: if the play button is missing, id still holds playback_control_play, so the
            // message names that resource.
            val missingId = root.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
    }
}
