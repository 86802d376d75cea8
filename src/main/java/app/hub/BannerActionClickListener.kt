/*
 * On click, hands the banner's id and its stored action link to the adapter's listener, if one is
 * set.
 */
package app.hub

import android.view.View
import com.evsanor.pressreader.android.publications.model.HubItem

class BannerActionClickListener(
  private val owner: BannerAdapter,
  private val banner: HubItem.BrazeBanner,
  private val actionLink: String
) : View.OnClickListener {
  override fun onClick(p0: View?) {
    owner.listener?.onBannerAction(banner.id, actionLink)
  }
}
