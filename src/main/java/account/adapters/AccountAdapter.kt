/*
 * Drives the account list by handing each row to one of three delegates held in a DelegateManager.
 * ListAdapter keeps currentList and diffs updates with DiffCallback. getItemViewType asks the
 * delegates whether they can bind the item and returns the key of the one that accepts it.
 * onCreateViewHolder and onBindViewHolder use that key as the view type to find the same delegate
 * again. Callback gathers the clicks that the delegates report.
 */
package account.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.recycler.delegates.BaseViewHolder
import app.recycler.delegates.DelegateManager
import app.recycler.delegates.DiffCallback
import model.AccountItemPm
import model.AccountListItem

class AccountAdapter(
    private val premiumBannerDelegate: PremiumBannerDelegate,
    private val accountActionDelegate: AccountActionDelegate,
    private val accountServiceDelegate: AccountServiceDelegate
) : ListAdapter<AccountListItem, BaseViewHolder>(DiffCallback()) {

    private val delegatesManager = DelegateManager<List<AccountListItem>>()

    init {
        delegatesManager.addDelegate(premiumBannerDelegate)
        delegatesManager.addDelegate(accountServiceDelegate)
        delegatesManager.addDelegate(accountActionDelegate)
    }

    override fun getItemViewType(position: Int): Int {
        val items = currentList

        val delegates = delegatesManager.delegates
        // Entries are scanned by index, and the first delegate whose canBind accepts the item
        // decides the view type.
        for (index in 0 until delegates.size()) {
            val key = delegates.keyAt(index)
            if (delegates.valueAt(index).canBind(position, items[position])) return key
        }
        // An item that no delegate accepts fails here instead of producing a row with no binding.
        throw IllegalStateException("No delegate assigned for this view type")
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        delegatesManager.delegates.get(holder.itemViewType).bindViewHolder(currentList, position, holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return delegatesManager.delegates.get(viewType).createViewHolder(parent)
    }

    interface Callback {
        fun onPremiumBannerClick()
        fun onServiceSelected(item: AccountItemPm)
        fun onActionClicked()
    }
}
