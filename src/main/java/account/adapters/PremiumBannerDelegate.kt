/*
 * Binds the premium banner row of the account list. It inflates the banner layout, colours the
 * text container to suit the current theme, and forwards clicks through PremiumBannerClickListener
 * to this delegate's callback. Nothing is read from the item itself, so canBind on PremiumBannerPm
 * only decides which rows use this delegate.
 */
package account.adapters

import android.view.View
import android.view.ViewGroup
import app.recycler.delegates.AdapterDelegate
import app.recycler.delegates.BaseViewHolder
import model.AccountListItem
import model.PremiumBannerPm
import com.evsanor.theborneopost.android.R
import app.theme.ThemeUtils
import compat.CompatHelpers
import app.utils.inflate

class PremiumBannerDelegate : AdapterDelegate<List<AccountListItem>>
{
    inner class BannerViewHolder(view: View) : BaseViewHolder(view)

    var callback: AccountAdapter.Callback? = null

    override fun createViewHolder(parent: ViewGroup) = BannerViewHolder(parent.inflate(R.layout.item_account_banner))

    override fun bindViewHolder(items: List<AccountListItem>, position: Int, holder: BaseViewHolder) {
        (holder as BannerViewHolder).apply {
            // The dark theme gets colorOverlays and the light theme colorSecondaryVariant. The
            // colour is resolved on each bind, so it follows the theme of the context at that
            // moment.
            val bgColor = itemView.context.run {
                if (ThemeUtils.isDarkTheme(this))
                    CompatHelpers.Colors.resolveColor(this, R.color.colorOverlays)
                else
                    CompatHelpers.Colors.resolveColor(this, R.color.colorSecondaryVariant)
            }

            itemView.findViewById<View>(R.id.llTextContainer).setBackgroundColor(bgColor)
            itemView.setOnClickListener(PremiumBannerClickListener(this@PremiumBannerDelegate))
        }
    }


    override fun canBind(position: Int, item: Any): Boolean = item is PremiumBannerPm
}
