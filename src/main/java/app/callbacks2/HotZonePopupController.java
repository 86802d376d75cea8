/*
 * Decides whether a hotspot welcome popup should appear for a status item, and shows it. showPopup
 * needs an active item and a network connection, then throttles per hotspot id using the
 * last-shown time kept in preferences and a configured interval. When the host refuses popups, the
 * item is stored in pendingItem instead. showPopupNow shows either a web popup dialog, reused
 * while the best service stays the same, or a welcome dialog fragment when hotspots are off or the
 * item has expired. It then records the time and id that the throttle reads on the next call.
 */
package app.callbacks2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.config.AppConfig;
import app.config.ConfigRepository;
import app.di5.AppRoot;
import app.downloads.NetworkUtils;
import app.downloads.ServiceReachability;
import app.geo2.StatusItem;
import app.homefeed.PopupDialog;
import app.hotspot.HotspotManager;
import app.router.Navigator;

import com.evsanor.pressreader.android.core.Service;

public final class HotZonePopupController {
    /**
     * Used to find the activity for the dialog and the router fragment for the fallback dialog.
     */
    public Context context;
    /**
     * Current popup dialog; PopupDismissListener sets it to null on dismiss, and it is replaced
     * when the best service changes.
     */
    public PopupDialog dialog;
    public HotZonePopupHost host;
    /**
     * Holds the latest item that was due to show while the host disallowed popups; a newer one
     * overwrites it.
     */
    public StatusItem pendingItem;

    public final void showPopup(StatusItem statusItem) {
        // Activity and connectivity are only combined with the throttle result later, so the
        // throttle check and its log run even when the item cannot show.
        boolean canShow = statusItem.isActive() && NetworkUtils.isOnline();
        HotspotManager hotspotManager = AppRoot.getInstance().getWidgets();
        boolean disabled = hotspotManager.appConfig.getAppMode().isDebug();
        String id = statusItem.getId();
        boolean shouldShow;
        // An empty id or debug mode skips the throttle, so shouldShow becomes true.
        if(!TextUtils.isEmpty(id) && !disabled) {
            String welcomeKey = "HS.WELCOME." + id;
            // A missing key reads as 0, so a hotspot never shown has an elapsed time far larger
            // than the interval.
            long lastShown = hotspotManager.prefs.getLong(welcomeKey, 0L);
            dagger.Lazy<ConfigRepository> settingsProvider = hotspotManager.mManager;
            // Multiplies the configured value by the milliseconds in an hour; a value of 2 gives
            // 7,200,000 ms.
            long interval = settingsProvider.get().getInt(1, "HOTSPOT_WELCOME_POPUP_INTERVAL") * 3600000L;
            boolean showOnSwitch = settingsProvider.get().getBoolean("HOTSPOT_WELCOME_POPUP_SHOW_ON_SWITCH", true);
            // Show again once the interval has passed, when no hotspot was recorded, or when the hotspot switched and switches should be shown
            if(System.currentTimeMillis() - lastShown <= interval && !TextUtils.isEmpty(hotspotManager.lastWelcomeId)
                    && (!showOnSwitch || id.equals(hotspotManager.lastWelcomeId))) {
                // Example: interval 1 hour, last shown 30 minutes ago and the last id equal to
                // this id means the popup is suppressed; the same timing with a different last id
                // and showOnSwitch true means it is shown.
                shouldShow = false;
            }
            else {
                shouldShow = true;
            }
            // Logs the decision and its three terms under the HOTZONE tag.
            timber.log.Timber.Forest logger = timber.log.Timber.Forest;
            logger.tag("HOTZONE");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(id);
            stringBuilder.append(" shouldShowWelcomeDialog ");
            stringBuilder.append(shouldShow);
            stringBuilder.append(": ");
            stringBuilder.append(System.currentTimeMillis() - lastShown > interval);
            stringBuilder.append(" || ");
            stringBuilder.append(TextUtils.isEmpty(hotspotManager.lastWelcomeId));
            stringBuilder.append(" || (");
            stringBuilder.append(showOnSwitch);
            stringBuilder.append(" && ");
            stringBuilder.append(!id.equals(hotspotManager.lastWelcomeId));
            stringBuilder.append(")");
            logger.d(stringBuilder.toString());
        }
        else {
            shouldShow = true;
        }
        // Both conditions must hold; otherwise nothing is shown and pendingItem keeps its old
        // value.
        if(canShow & shouldShow) {
            if(this.host.isPopupAllowed()) {
                timber.log.Timber.Forest logger = timber.log.Timber.Forest;
                logger.tag("HotzonePopupPresenter");
                logger.d("show popup");
                // Passes welcome as true, so the dialog opens in its welcome form.
                this.showPopupNow(statusItem, true);
            }
            else {
                this.pendingItem = statusItem;
            }
        }
    }

    /**
     * Shows the popup without the throttle check, but only when online and when the item has
     * notifications enabled; otherwise it returns without recording anything.
     */
    public final void showPopupNow(StatusItem statusItem, boolean welcome) {
        Navigator navigator = AppRoot.getInstance().getReport();
        ServiceReachability serviceReachability = AppRoot.getInstance().getSharing();
        AppConfig appConfig = AppRoot.getInstance().getAppConfiguration();
        if(NetworkUtils.isOnline() && statusItem.getNotificationEnabled()) {
            Service service = serviceReachability.getBestService();
            boolean hotzoneDisabled = !appConfig.getFeatureFlags().isHotspotsEnable();
            Context context = this.context;
            StatusItem.Status status = statusItem.getStatus();
            // The web dialog is used only when hotspots are enabled and the item has not expired;
            // otherwise a welcome fragment is built and told whether the item expired.
            if(!hotzoneDisabled && status != StatusItem.Status.EXPIRED) {
                PopupDialog popupDialog = this.dialog;
                if(popupDialog == null) {
                    this.dialog = new PopupDialog(Navigator.ContextLookup.findActivity(context), null, service);
                }
                else if(service != popupDialog.service) {
                    popupDialog.destroyWebView();
                    this.dialog = new PopupDialog(Navigator.ContextLookup.findActivity(context), null, service);
                }
                // Dismissal clears the dialog field, so a later call builds a fresh dialog.
                this.dialog.setOnDismissListener(new PopupDismissListener(this));
                this.dialog.showHotZone(welcome);
            }
            else {
                Fragment fragment = Navigator.ContextLookup.getRouter(context);
                boolean expired = status == StatusItem.Status.EXPIRED;
                DialogFragment dialogFragment = navigator.fragmentFactory.createHotspotWelcomeFragment(expired);
                // Without a router fragment or its child manager, the fragment is created but not
                // shown, yet the show is still recorded below.
                if(fragment != null) {
                    FragmentManager fragmentManager = fragment.getChildFragmentManager();
                    if(fragmentManager != null) {
                        dialogFragment.show(fragmentManager, null);
                    }
                }
            }
            // Remember when and for which hotspot the welcome and notification were shown
            HotspotManager hotspotManager = AppRoot.getInstance().getWidgets();
            SharedPreferences.Editor editor = hotspotManager.prefs.edit();
            String id = statusItem.getId();
            // The HS.WELCOME.<id> time and lastWelcomeId are what the throttle in showPopup
            // compares against.
            editor.putLong("HS.WELCOME." + id, System.currentTimeMillis())
                    .putLong("HS.NOTIF." + id, System.currentTimeMillis())
                    .putString("HS.WELCOME.LAST", id)
                    .putString("HS.NOTIF.LAST", id)
                    .apply();
            hotspotManager.lastWelcomeId = id;
        }
    }
}
