/*
 * On click, records a books proceed event with the adapter's tracker, then tells the listener, if
 * any, to proceed to books.
 */
package app.hub

import android.view.View
import app.browse.AnalyticsEvent

class BooksProceedClickListener(private val owner: BannerAdapter) : View.OnClickListener {
  override fun onClick(p0: View?) {
    owner.tracker.trackBanner(
      AnalyticsEvent.AnalyticsSection.Books,
      AnalyticsEvent.AnalyticsAction.Proceed,
      AnalyticsEvent.AnalyticsCategory.Publications
    )
    owner.listener?.onBooksProceed()
  }
}
