/*
 * A process-wide holder of screen metrics: init keeps the context, and refresh copies density,
 * smallest width and size class into static fields that every other helper reads. Until refresh
 * runs, density is 1, so a conversion returns the dp value itself, and helpers that need the
 * context return a default while appContext is null.
 */
package app.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.provider.Settings
import android.view.WindowManager

/**
 * Screen facts read once from the application context (init, again on refresh after a
 * configuration change): density, dp to pixel conversion, the device's size class.
 */
object DisplayUtils {
    /** Display density, pixels per dp. */
    @JvmField
    var density: Float = 1f

    /** The page scale that sizes given in a page's layout (expunge fonts) are drawn at unscaled. */
    @JvmField
    var baseScale: Float = 1f

    /** The screen's size class, Configuration.SCREENLAYOUT_SIZE_SMALL (1) to _XLARGE (4). */
    @JvmField
    var sizeClass: Int = Configuration.SCREENLAYOUT_SIZE_NORMAL

    /**
     * Set only by init, which prefers the application context and falls back to the given one when
     * that is null.
     */
    private var appContext: Context? = null
    /**
     * Read only by isTablet; it stays 0 until refresh runs, so isTablet is false before that.
     */
    private var smallestWidthDp = 0

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
        // init also refreshes, so calling init once is enough at startup.
        refresh(context)
    }

    @JvmStatic
    fun refresh(context: Context) {
        val resources = context.resources
        density = resources.displayMetrics.density
        smallestWidthDp = resources.configuration.smallestScreenWidthDp
        // Masking keeps only the size bits of screenLayout; a large screen, for example, gives 3.
        sizeClass = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    }

    @JvmStatic
    fun getAppContext(): Context? = appContext

    /** Popups animate unless the system's animations are off (animator duration scale 0). */
    @JvmStatic
    fun isPopupAnimationEnabled(): Boolean = appContext?.let {
        // A missing setting counts as 1, so animation stays on; without a context it is on as
        // well.
        Settings.Global.getFloat(it.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f
    } ?: true

    @JvmStatic
    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, which gives 26, and a half
     * rounds up.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int = Math.round(dp * density)

    /**
     * dp, toPixels and toPx all perform this same conversion under other names.
     */
    @JvmStatic
    fun dp(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun toPixels(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun toPx(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun dp(dp: Float): Int = dpToPx(dp)

    /** The screen is in portrait orientation now. */
    @JvmStatic
    fun isPortrait(): Boolean =
        appContext?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT

    /** A tablet: the smallest screen width is at least 600dp. */
    @JvmStatic
    fun isTablet(): Boolean = smallestWidthDp >= 600

    /**
     * LARGE is 3, so both large and xlarge screens count.
     */
    @JvmStatic
    fun isLargeScreen(): Boolean = sizeClass >= Configuration.SCREENLAYOUT_SIZE_LARGE

    /** The whole screen in pixels, in the current orientation. */
    @JvmStatic
    fun getScreenSize(context: Context): Point {
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    @JvmStatic
    fun screenSize(context: Context): Point = getScreenSize(context)

    /** The area the app's windows get (the screen less the system bars the display reserves). */
    @JvmStatic
    fun getDisplaySize(context: Context): Point {
        val size = Point()
        // Without a window manager or a display, the size from display metrics is used instead.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        @Suppress("DEPRECATION")
        windowManager?.defaultDisplay?.getSize(size) ?: return getScreenSize(context)
        return size
    }

    /** Page slider thumbnails carry their page number; no setting of this build turns it off. */
    @JvmStatic
    fun isPageNumberEnabled(): Boolean = true

    /** Page slider rows title a run of pages with its section; no setting of this build turns it off. */
    @JvmStatic
    fun isSectionTitleVisible(): Boolean = true

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // The system dimension is looked up by name; when the platform has none, 24 dp at the
        // current density is used.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else dpToPx(24)
    }

    @JvmStatic
    fun statusBarHeight(context: Context): Int = getStatusBarHeight(context)

    /** The height of the system navigation bar at the bottom of the screen; 0 when there is none. */
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    @JvmStatic
    fun getBottomBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // An id of 0 means the resource is absent, and 0 is returned instead of a guessed height.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
