/*
 * A vertical onboarding grid cell that stacks a rounded cover area above a two-line title. The
 * cover area layers the image, a selector-backed overlay holding a subscribe button and, for some
 * builds, a rotated ribbon; these children duplicate the cell's drawable state, so the cell's
 * pressed, selected and with-image states reach their selectors. resetImage shows a shared
 * watermark placeholder, setBitmap shows an issue bitmap, and each toggles a flag that
 * onCreateDrawableState turns into state_with_image. Animator sets handed in through onAnimatorSet
 * get a fade listener tied to this cell.
 */
package com.evsanor.pressreader.android.onboarding

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimatedStateListDrawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat

import app.anim.AnimatorSetCallback
import app.config.DisplayUtils
import app.di5.AppRoot
import app.onboarding.CellFadeAnimatorListener
import app.onboarding.PressScaleEffect
import app.onboarding.WatermarkDrawable

import com.evsanor.pressreader.android.view.RoundedCorners
import com.evsanor.pressreader.android.view.PRImageView
import com.evsanor.pressreader.android.view.RoundedFrameLayout
import com.evsanor.theborneopost.android.R

import kotlin.math.cos

class PublicationCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs), AnimatorSetCallback {
    lateinit var image: PRImageView
    lateinit var name: TextView
    /**
     * Refreshing only on a real change makes onCreateDrawableState add or drop state_with_image,
     * so the selectors re-evaluate.
     */
    private var hasIssueImage = false
        set(value) {
            if (field != value) {
                field = value
                refreshDrawableState()
            }
        }
    /**
     * Serves as the image's height cap and, while the placeholder shows, as its minimum height.
     */
    private val imageHeight = context.resources.getDimensionPixelOffset(R.dimen.onboarding_grid_cell_image_height)
    /**
     * Notified through updatePressedState on every drawable state change of this cell.
     */
    private val stateHelper = PressScaleEffect(this)
    private val imageContainer: RoundedFrameLayout
    private val imageOverlay: FrameLayout
    private val subscribeButton: AppCompatImageView
    var ribbon: AppCompatTextView? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.BOTTOM

        imageContainer = RoundedFrameLayout(context).apply {
            // Duplicating parent state passes the cell's states down to the overlay, button and
            // ribbon, which also duplicate it.
            isDuplicateParentStateEnabled = true
            setCornerRadius(DisplayUtils.dp(5).toFloat(), RoundedCorners.CornerFamily.ABSOLUTE)
        }

        image = PRImageView(context).apply {
            setNeedFillVertically(false)
            maxHeight = imageHeight
            setBackgroundColor(
                ContextCompat.getColor(context, R.color.publication_onboarding_image_bg)
            )
            // Fills the container width, with height wrapping content up to imageHeight.
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        imageContainer.addView(image)

        imageOverlay = FrameLayout(context).apply {
            isDuplicateParentStateEnabled = true
            setBackgroundResource(R.drawable.publication_card_image_overlay_selector)
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        imageContainer.addView(imageOverlay)

        subscribeButton = AppCompatImageView(context).apply {
            isDuplicateParentStateEnabled = true
            setBackgroundResource(R.drawable.publication_subscribe_bg_selector)
            setImageResource(R.drawable.publication_subscribe_selector)
            scaleType = ImageView.ScaleType.CENTER
        }

        // The button is given a higher elevation than the container and the ribbon (2dp), so it
        // casts its own shadow.
        imageContainer.elevation = DisplayUtils.dp(6).toFloat()
        subscribeButton.elevation = DisplayUtils.dp(8).toFloat()

        subscribeButton.layoutParams = FrameLayout.LayoutParams(
            DisplayUtils.dp(32),
            DisplayUtils.dp(32)
        ).apply {
            // A 32dp square, inset 10dp from the overlay's bottom-left corner.
            gravity = Gravity.BOTTOM
            bottomMargin = DisplayUtils.dp(10)
            leftMargin = DisplayUtils.dp(10)
        }
        imageOverlay.addView(subscribeButton)

        // When this flag is off, ribbon stays null.
        if (AppRoot.instance().appConfiguration.oemBuildParams.showFreeIcon) {
            // Diagonal ribbon rotated 45 degrees across the top-right corner of the cover
            ribbon = AppCompatTextView(context).apply {
                isDuplicateParentStateEnabled = true
                text = context.getString(R.string.ribbon_free)
                setTextColor(Color.WHITE)
                setBackgroundColor(resources.getColor(R.color.pressreader_main_green))
                maxLines = 1
                gravity = Gravity.CENTER
                ellipsize = TextUtils.TruncateAt.MARQUEE
                elevation = DisplayUtils.dp(2).toFloat()
                // Both branches turn on uniform auto-size, letting the one-line label shrink to
                // fit the 18dp strip.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                } else {
                    this.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                }
                val width = DisplayUtils.dp(110)
                val height = DisplayUtils.dp(18)
                layoutParams = FrameLayout.LayoutParams(width, height).apply {
                    // A negative right margin equal to the width, with right gravity, lays the
                    // strip out just past the overlay's right edge; rotation and translation then
                    // bring it back across the corner.
                    rightMargin = -width
                    gravity = Gravity.RIGHT
                }
                val cos = cos(Math.toRadians(45.0))
                // With height 18dp, width 110dp and cos 45° ≈ 0.707: 12.7 − 77.8 + 5 ≈ −60dp,
                // shifting the strip left into the corner.
                translationX = (height * cos + -width * cos + DisplayUtils.dp(5)).toFloat()
                translationY = -height.toFloat()
                // A top-left pivot makes the 45° rotation swing the strip down and to the right
                // from its top-left corner.
                pivotX = 0f
                pivotY = 0f
                rotation = 45f
            }
            imageOverlay.addView(ribbon)
        }

        imageContainer.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(imageContainer)
        // Runs after image exists and imageHeight is known, so the cell starts in the placeholder
        // state.
        resetImage()

        name = TextView(context).apply {
            // Forces left-to-right layout whatever the locale.
            setLTRLayoutDirection()
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            ellipsize = TextUtils.TruncateAt.END
            typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            maxLines = 2
            // Fixing the title at exactly two lines gives every cell the same text height.
            minLines = 2
            // This overrides the white set above.
            setTextColor(ContextCompat.getColor(context, R.color.colorOnSecondary))
            setShadowLayer(DisplayUtils.dp(4).toFloat(), 0f, DisplayUtils.dp(2).toFloat(), Color.argb(127, 0, 0, 0))
        }
        name.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val innerPadding = resources.getDimensionPixelOffset(R.dimen.onboarding_grid_cell_text_horizontal_padding)
        val topPadding = DisplayUtils.dp(7)
        // Pads the top and sides only; no bottom padding.
        name.setPadding(innerPadding, topPadding, innerPadding, 0)

        addView(name)
    }

    private fun View.setLTRLayoutDirection() {
        ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_LTR)
    }

    override fun onAnimatorSet(animator: AnimatorSet) {
        // The listener is given both this cell and the set it listens to.
        animator.addListener(CellFadeAnimatorListener(this, animator))
    }

    /**
     * The placeholder is drawn unscaled and centered in a box at least imageHeight tall.
     * jumpDrawablesToCurrentState makes the state-list drawables switch at once instead of
     * animating the state change.
     */
    fun resetImage() {
        image.apply {
            adjustViewBounds = false
            minimumHeight = imageHeight
            scaleType = ImageView.ScaleType.CENTER
            setImageDrawable(logoDrawable)
        }
        hasIssueImage = false
        jumpDrawablesToCurrentState()
    }

    override fun drawableStateChanged() {
        // The super call runs first, so the drawable state is already updated when the press
        // effect reads it.
        super.drawableStateChanged()
        stateHelper.updatePressedState()
    }

    // Adds state_with_image while an issue bitmap is shown
    override fun onCreateDrawableState(extraSpace: Int): IntArray = if (hasIssueImage) {
        // The extra slot is reserved for the one attribute that mergeDrawableStates appends.
        super.onCreateDrawableState(extraSpace + 1).also {
            mergeDrawableStates(it, EXTRA_STATE_SET)
        }
    } else {
        super.onCreateDrawableState(extraSpace)
    }

    /**
     * With adjustViewBounds on and no minimum height, the view takes the bitmap's aspect ratio, up
     * to the maxHeight set in init. MATRIX hands placement to the view's image matrix.
     */
    fun setBitmap(bitmap: Bitmap) {
        image.apply {
            adjustViewBounds = true
            minimumHeight = 0
            scaleType = ImageView.ScaleType.MATRIX
            setImageBitmap(bitmap)
        }
        hasIssueImage = true
        jumpDrawablesToCurrentState()
    }

    override fun setSelected(selected: Boolean) {
        // Only while detached, the subscribe icon's animated state list is set straight to child 0
        // when selected and to child 1 otherwise. Once attached, the state change alone drives it.
        if (parent == null) (subscribeButton.drawable as? AnimatedStateListDrawable)?.selectDrawable(
            if (selected) 0 else 1
        )
        super.setSelected(selected)
    }

    fun setName(name: CharSequence) {
        this.name.text = name
    }

    companion object {
        @JvmStatic
        val logoDrawable = WatermarkDrawable().apply {
            alpha = 128
            logoWidth = DisplayUtils.dp(64)
        }
        /**
         * The single attribute merged in while an issue bitmap is shown.
         */
        private val EXTRA_STATE_SET = intArrayOf(R.attr.state_with_image)
    }
}
