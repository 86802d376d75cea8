/*
 * A Handler on the main looper holds one pending runnable that clears FLAG_KEEP_SCREEN_ON.
 * onResume and every user interaction cancel that runnable, set the flag and post the runnable
 * again; onPause cancels it without touching the flag. The Placeholder subscription is made in
 * onCreate and disposed in onDestroy. The back callback is registered once in onCreate and is
 * switched off inside onBackPressed while super runs, so the dispatcher does not hand the back
 * straight back to it.
 */
package app.calrilor.handlers

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.CheckBox
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import app.cache4.EventBus
import app.callbacks2.HotZonePopupController
import app.config.DisplayUtils
import app.di5.AppRoot
import app.feed.ActivityFinishConsumer
import app.library.LibraryItem
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.theborneopost.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Base of the app's main and reader activities. While the user interacts, the screen is kept on
 * for the chosen idle timeout ("postpone sleep"); after that much idle time the system may turn it
 * off. It also hosts the routers (main and dialog) that RouterHost asks for, locks phones to
 * portrait, and closes itself on a Placeholder event. The hot-zone popup host and RouterHost
 * members answer from canShowPopups/getPopupPresenter and getRouter/getDialogRouter, which the
 * subclasses override.
 */
open class IdleTimeoutActivity : AppCompatActivity() {

    /** The event that asks every open activity of the app to finish. */
    class Placeholder

    /**
     * A main-looper handler, so the delayed runnable and the window-flag changes run on the UI
     * thread.
     */
    private val idleHandler = Handler(Looper.getMainLooper())
    /**
     * The one posted task. Removing it by this same instance is what lets resetIdleTimer restart
     * the countdown.
     */
    private val idleRunnable = Runnable { updateScreenOn(false) }
    /**
     * The Placeholder subscription from onCreate; null before then.
     */
    private var finishEvents: Disposable? = null

    /**
     * A back sent through the onBackPressedDispatcher (the screens' toolbar arrows) reaches
     * onBackPressed, as the device's back does; only that method's call of super goes on to the
     * dispatcher's own handling.
     */
    private val backToActivity = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses change this rule by overriding shouldLockPortrait.
        if (shouldLockPortrait()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // observeOn moves delivery to the main thread, whatever thread posted the Placeholder. The
        // 2 is handed to ActivityFinishConsumer as it stands.
        finishEvents = EventBus.listen(Placeholder::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ActivityFinishConsumer(2, this))
        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // once the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backToActivity)
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Disabled around the super call. While it is enabled, the dispatcher would call this
        // callback again, which calls onBackPressed again, without end.
        backToActivity.isEnabled = false
        try {
            super.onBackPressed()
        } finally {
            // finally re-enables the callback even if super throws, so later backs still reach
            // onBackPressed.
            backToActivity.isEnabled = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the countdown when the screen comes back, since onPause removed the pending
        // task.
        resetIdleTimer()
    }

    override fun onPause() {
        // Stops the pending clear while the activity is hidden. A flag already set stays on the
        // window until the next reset or timeout.
        idleHandler.removeCallbacks(idleRunnable)
        super.onPause()
    }

    override fun onDestroy() {
        // Ends the Placeholder subscription so that no event reaches a destroyed activity.
        finishEvents?.dispose()
        super.onDestroy()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Every touch or key event restarts the idle countdown.
        resetIdleTimer()
    }

    /** Phones stay in portrait; tablets turn freely. */
    open fun shouldLockPortrait(): Boolean = !DisplayUtils.isTablet()

    /** The theme the user chose: the e-ink one in e-ink mode. Call before setContentView. */
    fun applyTheme() {
        // Falls back to the regular theme when AppRoot or its user settings are null.
        setTheme(if (AppRoot.getInstance()?.getUserSettings()?.isEinkMode == true) R.style.Theme_Pressreader_Eink else R.style.Theme_Pressreader)
    }

    /** How long the screen stays on after the last interaction, in ms; 0 leaves it to the system. */
    open fun getIdleTimeout(): Long = AppRoot.getInstance()?.getUserSettings()?.postponeSleep ?: 0L

    /**
     * Only toggles the window flag. Once the flag is cleared, the system's own screen timeout
     * applies.
     */
    fun updateScreenOn(keepOn: Boolean) {
        if (keepOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /** Keeps the screen on for another idle timeout from now. */
    fun resetIdleTimer() {
        // Cancels any earlier countdown first, so at most one clear is pending.
        idleHandler.removeCallbacks(idleRunnable)
        val timeout = getIdleTimeout()
        // A timeout of zero or less sets nothing and posts nothing; an existing flag is not
        // cleared here. Example: 60000 keeps the screen on and clears the flag 60 s after the last
        // interaction.
        if (timeout > 0) {
            updateScreenOn(true)
            idleHandler.postDelayed(idleRunnable, timeout)
        }
    }

    /**
     * Asks before downloading over a connection the Wi-Fi-only setting would block; the dialog's
     * check box changes that setting, and confirming runs the open action.
     */
    fun requestDownload(openAction: Runnable, item: LibraryItem) {
        // Starts from the current Wi-Fi-only setting, or checked when AppRoot or the settings are
        // unavailable.
        val checkBox = CheckBox(this).apply {
            setText(R.string.corea_data_access_wifi)
            isChecked = AppRoot.getInstance()?.getUserSettings()?.isDataAccessWifi ?: true
        }
        // Cancel only closes the dialog. The OK listener gets the check box, the item and the
        // action to act on.
        AlertDialog.Builder(this)
            .setMessage(R.string.corea_download_not_on_wifi)
            .setView(checkBox)
            .setPositiveButton(android.R.string.ok, DataAccessWifiClickListener(checkBox, item, openAction))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Builds the screen again from its intent (after the default service changed, say). */
    open fun reload() {
        recreate()
    }

    open fun canShowPopups(): Boolean = false

    open fun getPopupPresenter(): HotZonePopupController? = null

    /**
     * Same answer as canShowPopups; subclasses override that method, not this one.
     */
    fun isPopupAllowed(): Boolean = canShowPopups()

    fun getController(): HotZonePopupController? = getPopupPresenter()

    open fun getRouter(): RouterFragment? = null

    open fun getDialogRouter(): RouterFragment? = null

    /**
     * Defaults to getRouter, so a subclass overriding only getRouter also answers here;
     * getFragment2 does the same with getDialogRouter.
     */
    open fun getMainFragment(): RouterFragment? = getRouter()

    open fun getFragment2(): RouterFragment? = getDialogRouter()

    @Suppress("DEPRECATION")
    open fun onActivityResult2(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards to the deprecated onActivityResult, so overriding that method also handles this
        // call.
        onActivityResult(requestCode, resultCode, data)
    }
}
