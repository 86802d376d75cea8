/*
 * Renders the action rows of the account list. It binds an AccountItemActionPm's title into the
 * shared account row layout and hides the avatar, count and plus views. A click goes through
 * ActionClickListener with type 0, which calls back into this delegate's callback. The adapter
 * picks this delegate through canBind, and callback is assigned from outside.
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
import model.AccountItemActionPm
import model.AccountListItem
import com.evsanor.theborneopost.android.R
import app.utils.inflate

class AccountActionDelegate : AdapterDelegate<List<AccountListItem>>
{
    inner class ActionViewHolder(view: View) : BaseViewHolder(view)
    {
        val avatar: ImageView = view.findViewById(R.id.avatar)
        val titleView: TextView = view.findViewById(com.facebook.core.R.id.title)
        val countView: TextView = view.findViewById(R.id.count)
        val plusView: View = view.findViewById(R.id.plus)
    }

    var callback: AccountAdapter.Callback? = null

    override fun createViewHolder(parent: ViewGroup) = ActionViewHolder(parent.inflate(R.layout.accounts_list_item))

    override fun bindViewHolder(items: List<AccountListItem>, position: Int, holder: BaseViewHolder) {
        // The cast holds because the adapter binds here only the positions whose item passed this
        // delegate's canBind.
        val item = items[position] as AccountItemActionPm
        (holder as ActionViewHolder).apply {
            titleView.setText(item.titleRes)
            plusView.gone()
            avatar.hide()
            countView.hide()
            // Type 0 makes ActionClickListener cast its target back to this delegate and call
            // onActionClicked on whichever callback is set when the click happens.
            itemView.setOnClickListener(ActionClickListener(0, this@AccountActionDelegate))
        }
    }

    override fun canBind(position: Int, item: Any): Boolean = item is AccountItemActionPm
}
