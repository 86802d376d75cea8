/*
 * Hands each bitmap Glide loads into a square target, with one size used for both width and
 * height, straight to the callback; clearing the load runs no code.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget as ImageTarget
import com.bumptech.glide.request.transition.Transition as ImageTransition

class BitmapImageTarget(size: Int, private val callback: (Bitmap) -> Unit) :
    ImageTarget<Bitmap>(size, size) {
    override fun onResourceReady(resource: Bitmap, transition: ImageTransition<in Bitmap>?) {
        callback.invoke(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
