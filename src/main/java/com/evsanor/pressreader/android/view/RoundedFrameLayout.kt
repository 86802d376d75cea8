/*
 * Clips the frame and its children to a rounded outline. The outline provider reads the radius and
 * family fields each time the outline is rebuilt; setCornerRadius stores them and asks for that
 * rebuild.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import kotlin.math.min

/** A frame that clips itself and its children to rounded corners. */
class RoundedFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var radius = 0f
    private var family = RoundedCorners.CornerFamily.ABSOLUTE

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val r = if (family == RoundedCorners.CornerFamily.RELATIVE) {
                    // With RELATIVE, 0.5 on a 200x100 view gives 50 px, half the short side, so
                    // the short ends become full semicircles.
                    radius * min(view.width, view.height)
                } else {
                    radius
                }
                outline.setRoundRect(0, 0, view.width, view.height, r)
            }
        }
        clipToOutline = true
    }

    fun setCornerRadius(radius: Number, family: RoundedCorners.CornerFamily) {
        this.radius = radius.toFloat()
        this.family = family
        // The provider reads radius and family only when the outline is rebuilt, so without this
        // the old corners stay.
        invalidateOutline()
    }
}
