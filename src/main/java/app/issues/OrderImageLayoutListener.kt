/*
 * Runs when an order item's image is set. It can vertically align the image and its balloon inside
 * the content container, giving both the same top margin so they stay level, and then shows the
 * logo loader.
 */
package app.issues

import android.view.View
import android.view.ViewGroup
import app.config.DisplayUtils
import com.evsanor.pressreader.android.ui.NewOrderFragment
import com.evsanor.pressreader.android.view.OrderImageView
import publications.search.OrderItemHolder

class OrderImageLayoutListener(
    private val owner: NewOrderFragment,
    private val binding: OrderItemHolder,
) : OrderImageView.OnImageSetListener {
    override fun onImageSet(v: OrderImageView) {
        if (owner.alignImages && binding.contentContainer != null) {
            // Free space is the container height minus 40 dp, minus the image height, and centring
            // puts half of it above; a 300 px image in a 400 px container at density 2 gives (320
            // - 300) / 2 = 10 px.
            var topMargin = v.measuredHeight
            var mastheadHeight = binding.contentContainer.measuredHeight
            mastheadHeight -= DisplayUtils.dpToPx(40)
            if (owner.centerImages) {
                // A negative result is clamped to 0, so an image taller than the space starts at
                // the top.
                topMargin = (
                        ((mastheadHeight - topMargin) / 2.0f).coerceAtLeast(0.0f)
                        ).toInt()
            } else {
                topMargin = 0
            }
            val image_params = v.layoutParams as ViewGroup.MarginLayoutParams
            image_params.topMargin = topMargin
            val balloon_params = binding.balloonView.layoutParams as ViewGroup.MarginLayoutParams
            balloon_params.topMargin = topMargin
            v.requestLayout()
        }
        binding.logoLoader?.also {
            it.setLogoProgressVisibility(View.VISIBLE)
            it.setLogoVisibility(
                    if (!binding.masthead.isPlaceholderShown()) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
            )
        }
    }
}
