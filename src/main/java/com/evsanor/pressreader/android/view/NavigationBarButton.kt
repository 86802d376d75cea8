/*
 * A navigation bar button that inflates a layout into itself, forwards clicks on its root view to
 * a replaceable listener, and switches between an inactive and an active icon and colour.
 * `configure` sets the id, action, title and both icon ids, and can optionally top-align the
 * button. `setActive` picks its image from the stored icon ids, so it shows the right icon only
 * after they are set. The active flag survives save and restore through `SavedState`, which writes
 * it after the superclass state. A subclass may pass another layout, but it must contain
 * `root_view`, `icon` and `title` views.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import app.di5.AppRoot
import androidx.core.content.res.ResourcesCompat
import app.router.NavigationBarController
import theme.ThemeAttrs

open class NavigationBarButton @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet?,
        @LayoutRes layout: Int = R.layout.navigation_bar_button
) : LinearLayout(context, attributeSet) {

    var buttonName: NavigationBarController.NavigationButton? = null
    /**
     * `DEFAULT_ID` (0) here means no drawable has been assigned yet.
     */
    var iconResId: Int = DEFAULT_ID
    var activeIconResId: Int = DEFAULT_ID
    var clickListener: OnClickListener? = null
    /**
     * Assigned only in `configure`; reading it before then throws.
     */
    lateinit var mapper: NavigationBarController.ButtonNameProvider

    /**
     * Read once at construction. When true, the icon keeps its own colours and only the title is
     * tinted.
     */
    private val useNativeIconColor = AppRoot.getInstance().userSettings.useNativeIconColors()


    /**
     * Holds the last value passed to `setActive`; this is what `onSaveInstanceState` stores.
     */
    private var isActive: Boolean = false

    protected val buttonRoot: View
    protected val iconView: ImageView
    protected val titleView: TextView

    init {
        LayoutInflater.from(context).inflate(layout, this, true)
        buttonRoot = findViewById(R.id.root_view)
        iconView = findViewById(R.id.icon)
        titleView = findViewById(R.id.title)
        findViewById<View>(R.id.badge)

        // The listener is read at click time, so a later `setAction` takes effect without
        // rebinding.
        buttonRoot.setOnClickListener {
            clickListener?.onClick(this)
        }
        // The button reuses the root child's layout params object from inflation.
        layoutParams = buttonRoot.layoutParams
    }

    open fun configure(@IdRes id: Int, name: NavigationBarController.NavigationButton?, @StringRes titleResId:
    Int, @DrawableRes iconResId: Int, @DrawableRes
                       activeIconResId: Int, topAligned: Boolean, clickAction: OnClickListener?, mapper:
                       NavigationBarController.ButtonNameProvider) {
        setId(id)
        setAction(clickAction)
        setTitle(titleResId)
        this.buttonName = name
        this.mapper = mapper
        this.iconResId = iconResId
        this.activeIconResId = activeIconResId
        // Only the inactive icon is shown here; `setActive` swaps in the active one.
        iconView.setImageResource(iconResId)

        if (topAligned) {
            // Top alignment adds an 8dp bottom margin on tablets and 4dp otherwise. The same
            // params object is then given to both the root child and the button.
            val margin = if (DisplayUtils.isTablet()) DisplayUtils.dpToPx(8) else DisplayUtils.dpToPx(4)
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        bottomMargin = margin
                        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    }
            buttonRoot.layoutParams = lp
            layoutParams = lp
        }
    }

    /**
     * The state must be a `SavedState`, or the cast throws. Restoring goes through `setActive`, so
     * the icon and colours are reapplied, not just the flag.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val ss: SavedState = state as SavedState
        super.onRestoreInstanceState(ss.superState)
        setActive(ss.active)
    }

    override fun onSaveInstanceState(): Parcelable {
        return SavedState(super.onSaveInstanceState()).also {
            it.active = isActive
        }
    }

    fun setAction(onClickAction: OnClickListener?) {
        this.clickListener = onClickAction
    }

    /**
     * Colours are resolved on every call from theme attributes, falling back to the default colour
     * resources. For example, `setActive(true)` shows `activeIconResId`, tints it with the active
     * colour unless native icon colours are on, and colours the title the same way.
     */
    fun setActive(isActive: Boolean) {
        val resources: Resources = context.resources
        val activeColor = ThemeAttrs.resolveColorRes(context, R.attr.navBarButtonActive, R.color.navigation_bar_button_active)
        val activeColorRes: Int = ResourcesCompat.getColor(resources, activeColor, null)
        val inactiveColorRes: Int = ResourcesCompat.getColor(resources, ThemeAttrs.resolveColorRes(context, R.attr.navBarButtonInactive,
                R.color.navigation_bar_button_inactive), null)
        val res = if (isActive) activeIconResId else iconResId
        iconView.setImageResource(res)
        if (!useNativeIconColor)
            iconView.setColorFilter(if (isActive) activeColorRes else inactiveColorRes)
        titleView.setTextColor(if (isActive) activeColorRes else inactiveColorRes)
        this.isActive = isActive
    }

    override fun setEnabled(enabled: Boolean) {
        // A disabled button is drawn at half opacity.
        alpha = if (enabled) 1.0f else 0.5f
        super.setEnabled(enabled)
    }

    /**
     * This shows `resId` even while the button is active; the active image appears only on the
     * next `setActive(true)`.
     */
    fun setImageResource(@DrawableRes resId: Int, @DrawableRes activeResId: Int) {
        iconResId = resId
        activeIconResId = activeResId
        iconView.setImageResource(resId)
    }

    fun setTitle(@StringRes titleResId: Int) {
        // Passing `DEFAULT_ID` leaves the current title unchanged.
        if (titleResId != DEFAULT_ID) {
            titleView.setText(titleResId)
        }
    }

    companion object {
        const val DEFAULT_ID = 0
    }

    class SavedState : View.BaseSavedState {
        var active: Boolean = false

        constructor(source: Parcel?) : super(source)
                
        constructor(source: Parcel?, loader: ClassLoader?) : super(source, loader)

        constructor(superState: Parcelable?) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // The flag is written as 1 or 0 after the parent state; both `createFromParcel`
            // variants read it back in the same order.
            out.writeInt(if (active) 1 else 0)
        }

        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel, loader: ClassLoader) = SavedState(source, loader).apply {
                    // Any nonzero value reads back as active.
                    active = source.readInt() != 0
                }

                override fun createFromParcel(source: Parcel) = SavedState(source).apply {
                    active = source.readInt() != 0
                }

                override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
            }
        }
    }
}
