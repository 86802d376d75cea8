/*
 * Click handler whose action sets both the expected target type and what happens. Action 0 posts
 * the More toolbar item with the tools_more view as its anchor. Action 1 moves the gallery back by
 * one. Any other value selects all text in a CopyArticleView's content, then performs a long click
 * on it so that long-click handling runs with the whole text selected. A target of the wrong type
 * makes the cast throw ClassCastException.
 */
package com.evsanor.pressreader.android.calrilor

import android.text.Selection
import android.text.Spannable
import android.view.View
import com.evsanor.pressreader.android.ArticleImageGalleryFragment
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleView
import com.evsanor.theborneopost.android.R
import app.events2.ToolbarItem

class ToolbarClickListener(val action: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(target) {
            when (action) {
                0 -> {
                    val view = this as PageViewToolbar
                    PageViewToolbar.postToolbarItem(
                        ToolbarItem.ItemKind.More,
                        view.findViewById<View>(R.id.tools_more)
                    )
                }

                1 -> {
                    val galleryFragment = this as ArticleImageGalleryFragment
                    galleryFragment.navigate(-1)
                }

                else -> {
                    val contentView = (this as CopyArticleView).contentView
                    // The content text must be a Spannable, or this cast throws.
                    // Selection.selectAll sets the selection from the start to the end of the
                    // text.
                    Selection.selectAll(contentView.text as Spannable)
                    contentView.performLongClick()
                }
            }
        }
    }
}
