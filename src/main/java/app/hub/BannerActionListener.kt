package app.hub

import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.BannersView

/**
 * Dismissing banners switches to a books filter; the arguments null, null and 7 are passed
 * unchanged.
 */
class BannerActionListener(private val owner: BookDetailsViewModel) :
  BannersView.BannersListener {
  override fun onBannerClick(id: String, url: String) {
    owner.listener?.onBannerClick(id, url)
  }

  override fun onBannersDismissed() {
    owner.listener?.onFilterSelected(
      HubItem.NewspaperFilter(NewspaperFilters.booksFilter(null, null, 7))
    )
  }
}
