/*
 * Draws an interest card: a rounded, cropped image under two centred, shadowed text labels, on one
 * of eight backgrounds chosen by hashing the name. setBitmap and resetImage show or hide the image
 * and switch hasIssueImage, which onCreateDrawableState turns into the extra state_with_image
 * drawable state. Children copy the parent's drawable state, so that state and press states reach
 * them as well. onMeasure makes the card square whenever its width is exact.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.evsanor.pressreader.android.view.RoundedCorners
import com.evsanor.pressreader.android.view.RoundedFrameLayout
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import java.util.zip.CRC32

class SearchResultsInterestCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Clips the image to 10 dp corners and carries the theme's selectable background.
     */
    private val imageContainer: RoundedFrameLayout
    val image: AppCompatImageView
    val name: TextView
    val description: TextView

    /**
     * Changed only through setHasIssueImage, so the drawable state is refreshed whenever it flips.
     */
    private var hasIssueImage: Boolean = false

    /**
     * One extra state, hence the extra slot reserved in onCreateDrawableState.
     */
    private val withImageState = intArrayOf(R.attr.state_with_image)

    init {
        // Placeholder until setName picks a background from the name.
        background = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.interest_search_card_bg1)
        imageContainer = RoundedFrameLayout(context).apply {
            isDuplicateParentStateEnabled = true
            setCornerRadius(DisplayUtils.dpToPx(10), RoundedCorners.CornerFamily.ABSOLUTE)
        }

        image = AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            foreground = ColorDrawable(0x79000000)
            // Hidden until setBitmap supplies an image.
            visibility = View.INVISIBLE
        }
        imageContainer.addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(imageContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // Needs image assigned first; hasIssueImage is already false, so only visibility, drawable
        // and state jump apply.
        resetImage()

        val labelsLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        name = createLabelView(context).apply {
            setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white))
        }
        // Same label style as name, dimmed to half opacity at 12 sp.
        description = createLabelView(context).apply {
            alpha = .5f
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
        val labelParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        labelsLayout.addView(name, labelParams)
        labelsLayout.addView(description, labelParams)
        // Labels stack vertically, centred over the image area.
        addView(labelsLayout,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_VERTICAL })

        // Resolves the theme's selectable item background to a resource id for the image
        // container.
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        imageContainer.setBackgroundResource(outValue.resourceId)
    }

    /**
     * Rebuilds drawable state only on a real change, avoiding needless refreshes.
     */
    private fun setHasIssueImage(hasIssueImage: Boolean) {
        if (this.hasIssueImage != hasIssueImage) {
            this.hasIssueImage = hasIssueImage
            refreshDrawableState()
        }
    }

    private fun setLTRLayoutDirection(view: View) {
        view.layoutDirection = View.LAYOUT_DIRECTION_LTR
    }

    /**
     * Every label is forced left to right, limited to two lines ending in an ellipsis, and follows
     * the parent's state.
     */
    fun createLabelView(context: Context): TextView {
        return TextView(context).apply {
            setLTRLayoutDirection(this)
            val labelPadding = DisplayUtils.dpToPx(5)
            setPadding(labelPadding, 0, labelPadding, DisplayUtils.dpToPx(2))
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER_HORIZONTAL
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            isDuplicateParentStateEnabled = true
            setShadowLayer(DisplayUtils.dpToPx(4).toFloat(), 0f, DisplayUtils.dpToPx(2).toFloat(), Color.argb(127, 0, 0, 0))
        }
    }

    /**
     * jumpDrawablesToCurrentState skips state animations, so a reused cell switches at once.
     */
    fun resetImage() {
        image.visibility = View.INVISIBLE
        image.setImageDrawable(null)
        setHasIssueImage(false)
        jumpDrawablesToCurrentState()
    }

    /**
     * With an image, one slot is reserved and state_with_image merged into it; otherwise the state
     * is unchanged.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        if (hasIssueImage) {
            val newState = super.onCreateDrawableState(extraSpace + 1)
            View.mergeDrawableStates(newState, withImageState)
            return newState
        } else {
            return super.onCreateDrawableState(extraSpace)
        }
    }

    /**
     * An exact width is reused as the height spec: 300 px exact gives a 300 × 300 card.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setBitmap(bitmap: Bitmap) {
        image.visibility = View.VISIBLE
        image.setImageBitmap(bitmap)
        setHasIssueImage(true)
        jumpDrawablesToCurrentState()
    }

    /**
     * The same name always yields the same background: a checksum of 13 gives 13 rem 8 = 5, the
     * sixth drawable.
     */
    fun setName(name: CharSequence) {
        this.name.text = name
        val crc = CRC32()
        crc.update(name.toString().toByteArray())
        var resIndex = crc.value.rem(backgroundResIds.size).toInt()
        if (resIndex < 0) {
            resIndex = -resIndex
        }
        background = androidx.core.content.ContextCompat.getDrawable(context, backgroundResIds[resIndex])
    }

    companion object {
        /**
         * Order and count decide which background each name gets; changing either reassigns cards.
         */
        val backgroundResIds: List<Int> = listOf(
                R.drawable.interest_search_card_bg1,
                R.drawable.interest_search_card_bg2,
                R.drawable.interest_search_card_bg3,
                R.drawable.interest_search_card_bg4,
                R.drawable.interest_search_card_bg5,
                R.drawable.interest_search_card_bg6,
                R.drawable.interest_search_card_bg7,
                R.drawable.interest_search_card_bg8
        )
    }

}
