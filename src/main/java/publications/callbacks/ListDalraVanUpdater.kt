package publications.callbacks

import app.config4.DalraVanConfiguration as DalraVanModel
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import com.evsanor.pressreader.android.publications.fragment.PublicationsListFragment
import com.evsanor.pressreader.android.publications.model.HubItemView

/**
 * Puts a co-branding item at the head of the publications list when the list has none.
 */
class ListDalraVanUpdater(val listFragment: PublicationsListFragment) : (DalraVanModel) -> Unit {

    override fun invoke(it: DalraVanModel) {
        // Items of type 16 are dropped before the check and are not passed to showItems.
        val list = ArrayList(
            (listFragment.publicationsListView?.itemsRecycler?.adapter as? PublicationsAdapter)?.currentList?.filter { item -> item.type != 16 } ?: mutableListOf()
        )

        // firstOrNull() gives null on an empty list, which includes the case where the adapter or its list is
        // null.
        val item = list.firstOrNull()
        // The first item is checked, since the new item is put at the front.
        if (item !is HubItemView.DalraVan) {
            listFragment.publicationsListView?.let { listView ->
                listView.showItems(listOf(HubItemView.DalraVan(it)) + list,
                                        listFragment.viewModel.query,
                                        listFragment.viewModel.searchRepository.filter.viewMode
                )
            }
        }
    }
}
