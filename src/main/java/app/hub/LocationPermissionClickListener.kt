package app.hub

import android.Manifest
import android.view.View
import android.view.ViewGroup
import app.browse.AnalyticsEvent
import app.permissions.requestPermission
import app.utils.ContextHelper

/**
 * Requests fine location only when an activity is found from the parent's context; tracking
 * happens regardless.
 */
class LocationPermissionClickListener(
  private val parent: ViewGroup,
  private val owner: HubView
) : View.OnClickListener {
  override fun onClick(p0: View?) {
    ContextHelper.findActivity(parent.context)
      ?.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    owner.tracker.track(
      AnalyticsEvent.AnalyticsSection.HotSpotServices,
      AnalyticsEvent.AnalyticsAction.Proceed,
      AnalyticsEvent.AnalyticsCategory.Publications
    )
  }
}
