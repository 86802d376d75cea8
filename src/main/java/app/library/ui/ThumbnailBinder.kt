package app.library.ui

import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryThumbnailView
import app.tile.RoundedTile
import app.events2.ItemStateEvent

/**
 * On every item state change, rebinds the thumbnail view to [model].
 */
internal class ThumbnailBinder(
    private val view: MyLibraryThumbnailView,
    private val model: RoundedTile,
) : Function1<ItemStateEvent.ItemState, Unit> {

    override fun invoke(state: ItemStateEvent.ItemState) {
        // The state value is unused; the view re-reads everything from model.
        view.bindModel(model)
    }
}
