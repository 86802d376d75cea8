package app.hub

import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.BannersView

/**
 * Dismissing banners switches to the books filter; a banner click opens the banner's link.
 */
class BannerActionListener(private val owner: HubItemAdapter) :
  BannersView.BannersListener {
  override fun onBannerClick(id: String?, url: String) {
    owner.listener?.onLinkClick(url)
  }

  override fun onBannersDismissed() {
    owner.listener?.onFilterChanged(
      HubItem.NewspaperFilter(NewspaperFilters.booksFilter())
    )
  }
}
