/*
 * Receives a loaded masthead bitmap, stores its size on the issue the first time, resizes the
 * preview container to fit and then shows the image.
 */
package com.evsanor.pressreader.android.ui

import android.graphics.Bitmap
import android.view.ViewGroup
import app.config.DisplayUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.evsanor.pressreader.android.core.catalog.Issue
import publications.search.OrderItemHolder

class MastheadBitmapTarget(
    private val issue: Issue,
    private val fragment: NewOrderFragment,
    private val viewHolder: OrderItemHolder
) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

        // A previewWidth of zero marks an issue whose size is unknown; only then are both
        // dimensions copied from the bitmap and UpdatePreviewSize dispatched.
        if (issue.previewWidth == 0) {
            issue.previewWidth = resource.width
            issue.previewHeight = resource.height
            fragment.dispatch(NewOrderAction.UpdatePreviewSize(issue))
        }

        with(fragment.requireBinding() as OrderItemHolder) {
            previewContainer?.let {
                contentView?.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The preview takes at most a third of the screen height
                val maxHeight =
                    (DisplayUtils.getScreenSize(fragment.requireContext()).y * 0.33).toInt()
                // Height follows the container width at the image's ratio and is capped at
                // maxHeight, e.g. a 600x900 issue in a 400-wide container gives 900*400/600 = 600;
                // a zero width falls back to maxHeight, avoiding division by zero.
                val newHeight = if (it.width > 0 && issue.previewWidth > 0) {
                    minOf(maxHeight, issue.previewHeight * it.width / issue.previewWidth)
                } else {
                    maxHeight
                }
                it.layoutParams?.height = newHeight
                it.requestLayout()
            }
        }
        viewHolder.previewImage.setImageBitmap(resource)
    }
}
