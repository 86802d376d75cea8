/*
 * Click handler that acts according to action. Action 0 posts the Share toolbar item with the
 * toolbar's tools_share view as its anchor. Any other value moves an image gallery fragment
 * forward by one. target must have the type its action expects, or the cast throws
 * ClassCastException.
 */
package com.evsanor.pressreader.android.calrilor

import android.view.View
import com.evsanor.pressreader.android.ArticleImageGalleryFragment
import com.evsanor.theborneopost.android.R
import app.events2.ToolbarItem

class ShareClickListener(val action: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(target) {
            when (action) {
                0 -> {
                    val toolbar = this as PageViewToolbar
                    PageViewToolbar.postToolbarItem(
                        ToolbarItem.ItemKind.Share,
                        toolbar.findViewById<View>(R.id.tools_share)
                    )
                }
                else -> {
                    val fragment = this as ArticleImageGalleryFragment
                    fragment.navigate(1)
                }
            }
        }
    }
}
