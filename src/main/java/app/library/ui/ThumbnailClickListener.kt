package app.library.ui

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import app.tile.RoundedTile
import app.di5.AppRoot

/**
 * Tap on a thumbnail: lets the model handle the click, then rebinds the view.
 *
 * The item counts as clickable when the app configuration allows all items,
 * or when the model is shown in the Recently or Downloaded filter.
 */
internal class ThumbnailClickListener(
    private val owner: ThumbnailView,
    private val model: RoundedTile,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The configuration is read on each click, so changes apply without rebinding.
        val forceAll = AppRoot.getInstance().getAppConfiguration().catalogSettings.allItemsClickable
        val mode = model.mode
        // With allItemsClickable false, only Recently and Downloaded modes are clickable.
        val clickable = forceAll || mode == NewspaperFilter.ViewMode.Recently || mode == NewspaperFilter.ViewMode.Downloaded
        model.bindView(owner.context, view, clickable)
        // The view is rebound after bindView so that it shows any state the click changed.
        owner.bindModel(model)
    }
}
