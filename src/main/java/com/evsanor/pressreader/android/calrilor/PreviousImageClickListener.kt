/*
 * One listener class whose click behaviour is picked by kind; target is cast to whatever that kind
 * expects.
 */
package com.evsanor.pressreader.android.calrilor

import android.view.View
import com.evsanor.pressreader.android.ArticleImageGalleryFragment

/**
 * Click listener picked by kind; kind 1 moves an ArticleImageGalleryFragment back one image.
 */
class PreviousImageClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Any other kind does nothing; with kind 1, a target of another type throws
            // ClassCastException.
            1 -> (target as ArticleImageGalleryFragment).navigate(-1)
        }
    }
}
