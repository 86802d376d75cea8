/*
 * Mutable model of one menu row. The constructors fill in the type, icon, title, count and choice
 * listener, and the public fields hold per-row options that can be changed after construction. The
 * two callback types are fun interfaces, so callers can pass lambdas.
 */
package app.menu

import android.view.View

/**
 * One row of a popup menu ([MenuAdapter]): [type] 0 is a regular row, 1 a section header, 2 a
 * separator. A row with a [binder] binds its own view; otherwise the icon, title and count are
 * shown and [clickAction] gets the row's position.
 */
open class MenuItem2(
    @JvmField var type: Int,
    @JvmField var iconRes: Int,
    @JvmField var title: String?,
    @JvmField var countText: String?,
    @JvmField var clickAction: ChoiceListener?
) {
    @JvmField var layoutId: Int = 0
    @JvmField var backgroundRes: Int = 0
    @JvmField var tintColor: Int = 0
    @JvmField var description: String? = null
    @JvmField var binder: ViewBinder? = null
    @JvmField var launchAction: Runnable? = null
    @JvmField var activated: Boolean = false
    /**
     * Defaults: enabled, visible and selectable start true, and the other flags start false or
     * zero.
     */
    @JvmField var enabled: Boolean = true
    @JvmField var visible: Boolean = true
    @JvmField var highlighted: Boolean = false
    @JvmField var selectable: Boolean = true
    @JvmField var premium: Boolean = false
    /** What the row stands for, read back when it is chosen (e.g. a storage location). */
    @JvmField var value: Any? = null

    /** A row with its own layout and binder. */
    constructor() : this(0, 0, null, null, null)

    /**
     * A regular row (type 0) with no count text.
     */
    constructor(iconRes: Int, title: String?, clickAction: ChoiceListener?) : this(0, iconRes, title, null, clickAction)

    /** A checkable row; [activated] marks the current choice. */
    constructor(iconRes: Int, title: String?, countText: String?, activated: Boolean, clickAction: ChoiceListener?) :
        this(0, iconRes, title, countText, clickAction) {
        // Set after the primary constructor runs, so it overrides the false default.
        this.activated = activated
    }

    /**
     * Gets the position of the row that was clicked.
     */
    fun interface ChoiceListener {
        fun onChoice(position: Int)
    }

    /**
     * Gets the row's view so the row can fill it in itself.
     */
    fun interface ViewBinder {
        fun bind(view: View)
    }
}
