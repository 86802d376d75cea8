/*
 * On click, requests fine location permission from the activity found through the parent's
 * context, then records a hotspot services proceed event. If no activity is found, no request is
 * made, but the event is still tracked.
 */
package app.hub

import android.Manifest
import android.view.View
import android.view.ViewGroup
import app.browse.AnalyticsEvent
import permissions.PermissionRequester
import app.router.Navigator

class LocationPermissionClickListener(
  private val parent: ViewGroup,
  private val owner: BannerAdapter
) : View.OnClickListener {
  override fun onClick(p0: View?) {
    Navigator.ContextLookup.findActivity(parent.context)
      ?.let { PermissionRequester.requestPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) }
    owner.tracker.trackBanner(
      AnalyticsEvent.AnalyticsSection.HotSpotServices,
      AnalyticsEvent.AnalyticsAction.Proceed,
      AnalyticsEvent.AnalyticsCategory.Publications
    )
  }
}
