/*
 * Builds a vertical LinearLayout by appending styled views one call at a time, so the order of add
 * calls is the order on screen. Each add method fills in defaults and calls createTextView or
 * createButton, or inflates a layout, and every child is sized through createLayoutParams, always
 * centered horizontally. A color of -1 means no override; because -1 is also the Int value of
 * Color.WHITE, passing white explicitly behaves like the default. Sizes, margins and text sizes
 * are all raw pixels.
 */
package app.ui2

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat

import app.config.DisplayUtils
import app.reading.MultiActionClickListener

import com.google.android.material.button.MaterialButton
import com.evsanor.theborneopost.android.R

import compat.CompatHelpers

/**
 * Callers read container after the add calls and place it themselves; the builder never attaches
 * it to a parent.
 */
class ContentBuilder(val context: Context, appId: Int) {

    val resources = context.resources
    val container = LinearLayout(context)
    val defaultTextColor = Color.WHITE
    val accentColor = CompatHelpers.ColorResolver.getColor(context, R.color.pressreader_main_green)
    /**
     * True when the bit with value 8 is set: appId 12 (binary 1100) gives true and appId 4 gives
     * false. Every text view built afterwards gets a drop shadow.
     */
    val shadowEnabled = appId and 8 != 0

    init {
        container.orientation = LinearLayout.VERTICAL
        // A clickable container consumes touches on its empty areas instead of letting them reach
        // views behind it.
        container.isClickable = true
    }

    /**
     * A maxWidth above zero switches the width from MATCH_PARENT to WRAP_CONTENT capped at
     * maxWidth. For example, maxWidth 600 lets a short line shrink to its text and wraps long text
     * at 600 px. textSize is in pixels, like the pixel dimension used as its default.
     */
    fun addText(
            textValue: Any?,
            topMargin: Int,
            bottomMargin: Int = 0,
            color: Int = -1,
            gravity: Int = Gravity.CENTER_HORIZONTAL,
            leftMargin: Int = DisplayUtils.dpToPx(8),
            rightMargin: Int = DisplayUtils.dpToPx(8),
            maxWidth: Int = 0,
            textSize: Float = resources.getDimensionPixelSize(R.dimen.default_text_size).toFloat(),
            id: Int = 0
    ) {
        val textColor = if (color == -1) defaultTextColor else color
        val typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        val widthParam = if (maxWidth > 0) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        val textView = createTextView(
                textValue,
                textSize,
                typeface,
                textColor,
                gravity,
                topMargin,
                bottomMargin,
                leftMargin,
                rightMargin,
                maxWidth,
                widthParam,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                id
        )
        container.addView(textView)
    }

    /**
     * Like addText but always full width, with no side margins or width cap, and bold sans-serif
     * unless a typeface is given.
     */
    fun addTitle(
            value: Any?,
            top: Int,
            bottom: Int = 0,
            size: Float = resources.getDimensionPixelSize(R.dimen.card_title_size).toFloat(),
            typeface: Typeface? = null,
            color: Int = -1,
            gravity: Int = Gravity.CENTER_HORIZONTAL,
            id: Int = 0
    ) {
        val colorValue = if (color == -1) defaultTextColor else color
        val typefaceValue = typeface ?: Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        val titleView = createTextView(
                value,
                size,
                typefaceValue,
                colorValue,
                gravity,
                top,
                bottom,
                0,
                0,
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                id
        )
        container.addView(titleView)
    }

    /**
     * Filled button fixed at 280 by 52 dp, styled from the materialButtonStyle theme attribute,
     * with white label text.
     */
    fun addButton(
            labelResId: Int,
            topMargin: Int,
            bottomMargin: Int = 0,
            listener: View.OnClickListener,
            buttonId: Int
    ) {
        val width = DisplayUtils.dpToPx(280)
        val height = DisplayUtils.dpToPx(52)
        val button = createButton(
                labelResId,
                R.attr.materialButtonStyle,
                resources.getDimensionPixelSize(R.dimen.default_text_size).toFloat(),
                defaultTextColor,
                topMargin,
                bottomMargin,
                width,
                height,
                buttonId,
                listener
        )
        container.addView(button)
    }

    /**
     * Same size as addButton but borderless, with the accent color for the label and no margins.
     */
    fun addBorderlessButton(
            labelResId: Int,
            listener: View.OnClickListener,
            buttonId: Int
    ) {
        val width = DisplayUtils.dpToPx(280)
        val height = DisplayUtils.dpToPx(52)
        val button = createButton(
                labelResId,
                com.facebook.login.R.attr.borderlessButtonStyle,
                resources.getDimensionPixelSize(R.dimen.default_text_size).toFloat(),
                accentColor,
                0,
                0,
                width,
                height,
                buttonId,
                listener
        )
        container.addView(button)
    }

    /**
     * Inflated against container with attachToRoot false, then its layout params are replaced by a
     * fixed 328 dp width and the given bottom margin. A color of -1 keeps the layout's text
     * colors. The switch id is only overwritten when id is non-zero, so the inflated id stays
     * otherwise.
     */
    fun addSwitch(
            title: String,
            description: String,
            bottomMargin: Int,
            checkedListener: CompoundButton.OnCheckedChangeListener,
            id: Int,
            color: Int
    ) {
        val width = DisplayUtils.dpToPx(328)
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.switch_compat_with_title, container, false)
        val switch = contentView.findViewById<SwitchCompat>(R.id.switch_compat_with_title_switchcompat)
        val titleView = contentView.findViewById<TextView>(R.id.switch_compat_with_title_title)
        val descriptionView = contentView.findViewById<TextView>(R.id.switch_compat_with_title_description)
        val descriptionContainer =
                contentView.findViewById<View>(R.id.switch_compat_with_title_description_container)

        descriptionContainer.setOnClickListener(MultiActionClickListener(2, switch))
        titleView.text = title
        descriptionView.text = description

        if (color != -1) {
            titleView.setTextColor(color)
            descriptionView.setTextColor(color)
        }

        // Empty on and off texts leave the switch without a label.
        switch.textOn = ""
        switch.textOff = ""
        switch.setOnCheckedChangeListener(checkedListener)

        if (id != 0) {
            switch.id = id
        }

        val params = createLayoutParams(
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0,
                bottomMargin,
                0,
                0
        )
        contentView.layoutParams = params
        container.addView(contentView)
    }

    /**
     * Wrap-content image, tinted with a color filter only when color is not -1.
     */
    fun addIcon(iconResId: Int, bottomMargin: Int = 0, color: Int = -1) {
        val iconView = AppCompatImageView(context)
        iconView.setImageResource(iconResId)
        val params = createLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0,
                bottomMargin,
                0,
                0
        )
        iconView.layoutParams = params
        if (color != -1) {
            iconView.setColorFilter(color)
        }
        container.addView(iconView)
    }

    /**
     * textValue decides how the text is set: an Int is treated as a string resource id, a String
     * is used as is, and null or any other type leaves the view empty. id is always assigned,
     * including 0.
     */
    fun createTextView(
            textValue: Any?,
            textSize: Float,
            typeface: Typeface,
            color: Int,
            gravity: Int,
            topMargin: Int,
            bottomMargin: Int,
            leftMargin: Int,
            rightMargin: Int,
            maxWidth: Int,
            widthParam: Int,
            heightParam: Int,
            id: Int
    ): AppCompatTextView {
        val textView = AppCompatTextView(context)
        textView.id = id
        textView.setTextColor(color)
        when (textValue) {
            is Int -> textView.setText(textValue)
            is String -> textView.text = textValue
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.setTypeface(typeface)
        textView.gravity = gravity
        // Only exactly LEFT or START gives 5. Combined flags such as START or CENTER_VERTICAL, and
        // every other gravity, give 4.
        val textAlignment = if (gravity == Gravity.LEFT || gravity == Gravity.START) 5 else 4
        textView.textAlignment = textAlignment
        val params =
                createLayoutParams(widthParam, heightParam, topMargin, bottomMargin, leftMargin, rightMargin)
        textView.layoutParams = params
        if (maxWidth > 0) {
            textView.maxWidth = maxWidth
        }
        // The shadow has a 4 dp radius and is offset 2 dp downward with no horizontal offset.
        if (shadowEnabled) {
            textView.setShadowLayer(
                    DisplayUtils.dpToPx(4).toFloat(),
                    0f,
                    DisplayUtils.dpToPx(2).toFloat(),
                    0x33000000
            )
        }
        return textView
    }

    /**
     * styleAttr is passed as the default style attribute, so the theme's style for that attribute
     * sets the look before color, text and size are applied on top.
     */
    fun createButton(
            labelResId: Int,
            styleAttr: Int,
            textSize: Float,
            textColor: Int,
            topMargin: Int,
            bottomMargin: Int,
            width: Int,
            height: Int,
            buttonId: Int,
            listener: View.OnClickListener
    ): MaterialButton {
        val button = MaterialButton(context, null, styleAttr)
        button.id = buttonId
        button.setTextColor(textColor)
        button.setText(labelResId)
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        val params = createLayoutParams(
                width,
                height,
                topMargin,
                bottomMargin,
                0,
                0
        )
        button.layoutParams = params
        button.setOnClickListener(listener)
        return button
    }

    companion object {
        /**
         * Shared by all add methods, so every child is centered horizontally whatever its width.
         */
        @JvmStatic
        fun createLayoutParams(
                width: Int,
                height: Int,
                topMargin: Int,
                bottomMargin: Int,
                leftMargin: Int,
                rightMargin: Int
        ): LinearLayout.LayoutParams {
            val params = LinearLayout.LayoutParams(width, height)
            params.topMargin = topMargin
            params.bottomMargin = bottomMargin
            params.leftMargin = leftMargin
            params.rightMargin = rightMargin
            params.gravity = Gravity.CENTER_HORIZONTAL
            return params
        }
    }
}
