package app.library.ui

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryListItemView
import com.evsanor.theborneopost.android.R

/**
 * Renders the selection state of a library list item.
 *
 * With a selection frame, a selected item gets the selected background on
 * the thumbnail frame and a grey tint on the thumbnail; otherwise a selected
 * item is tinted green. Deselection clears the tint (and the frame).
 */
internal class ListItemSelectionHandler(
    private val view: MyLibraryListItemView,
) : Function1<Boolean, Unit> {

    override fun invoke(selection: Boolean) {
        val icon = view.findViewById<ImageView>(R.id.thumbnail)
        val frame = view.findViewById<View>(R.id.thumbnail_frame)
        // Both branches clear the tint on deselection; only the frame branch also clears the
        // background.
        if (view.usingSelectionFrame) {
            if (selection) {
                // The selected background is loaded from the item's own context on every call.
                frame.background = ContextCompat.getDrawable(
                    view.context, R.drawable.downloaded_publication_bg_selected,
                )
                icon.setColorFilter(
                    ContextCompat.getColor(view.context, R.color.grey_3),
                    PorterDuff.Mode.MULTIPLY,
                )
            } else {
                // Setting null removes the selected background rather than restoring an earlier
                // one.
                frame.background = null
                icon.clearColorFilter()
            }
        } else if (selection) {
            // Without a frame, green alone marks the selection.
            icon.setColorFilter(
                ContextCompat.getColor(view.context, R.color.pressreader_main_green),
                PorterDuff.Mode.MULTIPLY,
            )
        } else {
            icon.clearColorFilter()
        }
    }
}
