/*
 * Handles a toolbar click by kind. Kind 0 posts the More toolbar item along with the clicked view,
 * and any other kind calls onBackPressed on the activity of an ArticleImageGalleryFragment target.
 */
package com.evsanor.pressreader.android.calrilor

import android.view.View
import com.evsanor.pressreader.android.ArticleImageGalleryFragment
import app.events2.ToolbarItem

class ToolbarClickListener2(private val kind: Int, private val target: Any) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val receiver = target as PageViewToolbar
                PageViewToolbar.postToolbarItem(ToolbarItem.ItemKind.More, view)
            }
            else -> {
                val receiver = target as ArticleImageGalleryFragment
                receiver.requireActivity().onBackPressed()
            }
        }
    }
}
