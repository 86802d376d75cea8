/*
 * Helpers for fragment transitions and the app settings screen: each animation helper sets enter
 * and exit animations on the given transaction and leaves both pop animations at 0, so popping the
 * back stack is not animated.
 */
package app.storage2

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import app.config.DisplayUtils
import com.evsanor.theborneopost.android.R

object AppUiUtils {

@JvmStatic
fun setFadeAnimations(transaction: FragmentTransaction): Unit = with(transaction) {
    setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, 0)
}

@JvmStatic
fun setScaleFadeAnimations(transaction: FragmentTransaction): Unit = with(transaction) {
    // Tablets get the scale-fade pair; every other device falls back to the slide-down animations.
    if (DisplayUtils.isTablet()) {
        setCustomAnimations(R.anim.scale_fade_in, R.anim.scale_fade_out, 0, 0)
    } else {
        setSlideDownAnimations(this)
    }

}

@JvmStatic
fun openAppSettings(activity: FragmentActivity) = with(activity) {
    // The package URI built from this name tells the system settings which app's details screen to
    // open.
    val packageName: String = this.packageName
    val intent = Intent()
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    val uri: Uri = Uri.fromParts("package", packageName, null)
    intent.data = uri
    startActivity(intent)
}

@JvmStatic
fun setSlideDownAnimations(transaction: FragmentTransaction): Unit = with(transaction) {
    setCustomAnimations(
        R.anim.slide_down_in,
        R.anim.slide_down_out,
        0,
        0
    )
}
}
