/*
 * Profile variant of the navigation bar button. It inflates a layout that holds an avatar and,
 * after the base configuration, gives the button a top margin taken from a dimension resource.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.theborneopost.android.R
import app.router.NavigationBarController

class NavigationBarButtonProfile @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
): NavigationBarButton(context, attributeSet, R.layout.navigation_bar_button_profile) {

    init {
        findViewById<AvatarView>(R.id.profile_photo)
        findViewById<TextView>(R.id.title)
    }

    override fun configure(
        id: Int,
        name: NavigationBarController.NavigationButton?,
        titleResId: Int,
        iconResId: Int,
        activeIconResId: Int,
        topAligned: Boolean,
        clickAction: OnClickListener?,
        mapper: NavigationBarController.ButtonNameProvider
    ) {
        // The base `configure` may replace `layoutParams` when top-aligned, so the margin is set
        // afterwards on the final params. The safe cast skips the margin if the params are not
        // `LinearLayout` ones, and the pixel value is truncated by `toInt`.
        super.configure(id, name, titleResId, iconResId, activeIconResId, topAligned,
                clickAction, mapper)
        (layoutParams as? LinearLayout.LayoutParams)?.topMargin =
            context.resources.getDimension(R.dimen.navigation_bar_bigtablet_profile_padding)
                .toInt()
    }
}
