/*
 * Binds AccountItemPm rows into the shared account row layout. It loads the photo with Glide or
 * falls back to the default user image, fills the name and service fields, and mirrors the item's
 * selected and enabled flags on the row. Clicks go through AccountServiceClickListener, which
 * reads this delegate's callback, set from outside, at click time.
 */
package account.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.recycler.delegates.AdapterDelegate
import app.recycler.delegates.BaseViewHolder
import app.utils.gone
import app.utils.hide
import com.bumptech.glide.Glide
import model.AccountItemPm
import model.AccountListItem
import com.evsanor.theborneopost.android.R
import app.utils.inflate

class AccountServiceDelegate : AdapterDelegate<List<AccountListItem>> {

    inner class ServiceViewHolder(view: View) : BaseViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.avatar)
        val titleView: TextView = view.findViewById(com.facebook.core.R.id.title)
        val countView: TextView = view.findViewById(R.id.count)
        val plusView: View = view.findViewById(R.id.plus)
    }

    var callback: AccountAdapter.Callback? = null

    override fun createViewHolder(parent: ViewGroup) = ServiceViewHolder(parent.inflate(R.layout.accounts_list_item))

    override fun bindViewHolder(items: List<AccountListItem>, position: Int, holder: BaseViewHolder) {
        val item = items[position] as AccountItemPm

        (holder as ServiceViewHolder).apply {
            // Glide shows the placeholder until the photo arrives. The else branch sets the same
            // default image directly, replacing whatever a reused holder last showed.
            if (item.hasPhoto) {
                Glide.with(avatar)
                    .load(item.photo)
                    .placeholder(R.drawable.user_photo)
                    .into(avatar)
            } else {
                avatar.setImageResource(R.drawable.user_photo)
            }

            // A null name falls back to the account string resource.
            titleView.text = item.name ?: itemView.context.getString(R.string.pressreader_account)
            // With a service, the description carries its value and the count shows its name or
            // the unregistered label. Without one, the extra views are hidden. Views hidden here
            // are shown again when a reused holder is bound to a row with a service.
            item.service?.let {
                plusView.visibility = View.VISIBLE
                avatar.visibility = View.VISIBLE
                countView.visibility = View.VISIBLE
                itemView.contentDescription = "ServiceContentDescription_$it"
                countView.text = item.serviceName
                    ?: itemView.context.getString(R.string.unregistered)
            } ?: {
                plusView.gone()
                avatar.hide()
                countView.hide()
            }()

            itemView.apply {
                // Both flags are set on every bind, so a reused row never keeps the previous
                // item's selection or enabled state.
                isSelected = item.selected
                isEnabled = item.enabled
                setOnClickListener(AccountServiceClickListener(this@AccountServiceDelegate, item))
            }
        }
    }

    override fun canBind(position: Int, item: Any): Boolean = item is AccountItemPm
}
