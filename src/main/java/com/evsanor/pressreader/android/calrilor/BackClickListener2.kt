/*
 * Routes a view click to a back action chosen by kind. Each branch casts target to the type that
 * branch expects, so a kind that does not match target's real type throws ClassCastException, and
 * only when the view is clicked.
 */
package com.evsanor.pressreader.android.calrilor

import android.view.View
import com.evsanor.pressreader.android.ArticleImageGalleryFragment
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment
import app.router.ContextLookup

class BackClickListener2(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val receiver = target as PageViewToolbar
                ContextLookup.findActivity(receiver.context).onBackPressed()
            }
            1 -> {
                val receiver = target as ArticleImageGalleryFragment
                receiver.requireActivity().onBackPressed()
            }
            else -> {
                val receiver = target as OemHomeFragment
                // Every kind other than 0 or 1 lands here. A null routerFragment makes the click
                // do nothing.
                receiver.routerFragment?.handleBack()
            }
        }
    }
}
