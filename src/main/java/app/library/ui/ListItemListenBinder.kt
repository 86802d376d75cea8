package app.library.ui

import android.view.View
import android.widget.ImageButton
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryListItemView
import com.evsanor.theborneopost.android.R
import app.dialog.IssueItemBase
import app.dialog.LibraryItemPreview
import app.events2.ItemStateEvent

/**
 * On every item state change, rebinds the list item to [model] and binds its
 * listen button.
 */
internal class ListItemListenBinder(
    private val view: MyLibraryListItemView,
    private val model: IssueItemBase,
    private val viewModel: LibraryItemPreview,
) : Function1<ItemStateEvent.ItemState, Unit> {

    override fun invoke(state: ItemStateEvent.ItemState) {
        // The whole item is rebound first, and the listen button is then bound again on top of it.
        view.bindModel(model)
        // The state argument is ignored; every event triggers the same rebind.
        val listen: View = view.findViewById(R.id.item_listen)
        // The cast throws if item_listen is not an ImageButton.
        view.bindListenButton(listen as ImageButton, viewModel.listenState)
    }
}
