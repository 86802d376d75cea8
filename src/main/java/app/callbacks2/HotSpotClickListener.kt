/*
 * Shared click handler whose behaviour is picked by an integer type. Type 0 treats the target as a
 * HotSpotFloatingButton and either asks for location permission or shows the hotspot status popup.
 * Any other type treats the target as an AccountDetailsFragment and sends its activity a back
 * press.
 */
package app.callbacks2

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import app.calrilor.handlers.IdleTimeoutActivity
import app.router.Navigator
import app.geo2.StatusItem
import app.di5.AppRoot
import compat.CompatHelpers
import app.logging.Logger2
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton

/**
 * The type and target must agree, because a mismatched pair fails the cast in onClick with a
 * ClassCastException.
 */
class HotSpotClickListener(private val type: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                (target as HotSpotFloatingButton).run {
                    Logger2.tag("HotSpotFloatingButton")
                    Logger2.d("show popup")
                    // The button must be hosted in an IdleTimeoutActivity, or this cast fails.
                    val context = Navigator.ContextLookup.findActivity(this.context) as IdleTimeoutActivity
                    val hotspotManager = AppRoot.getInstance().getHotspotManager()
                    val hasManifestLocationPermission = CompatHelpers.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED

                    // Permission is requested only when the hotspot awaits validation and fine
                    // location is not granted. In every other case the popup is shown, including
                    // validation with permission already granted.
                    if (hotspotManager.currentStatus.status == StatusItem.Status.VALIDATION_REQUIRED && !hasManifestLocationPermission) {
                        hotspotManager.requestLocationPermission(context, 22001, null)
                    } else {
                        // A null popup presenter makes this branch do nothing.
                        context.getPopupPresenter()?.showPopupNow(
                            AppRoot.getInstance()
                                .getHotspotManager()
                                .currentStatus,
                            false
                        )
                    }
                }
            }

            else -> {
                (target as AccountDetailsFragment).activity?.onBackPressed()
            }
        }
    }

}
