package app.library.ui

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryThumbnailView
import com.evsanor.theborneopost.android.R

/**
 * Renders the selection state of a library thumbnail.
 *
 * With a selection frame, a selected item gets the selected background on
 * the thumbnail frame and a grey tint on the thumbnail; otherwise a selected
 * item is tinted green. Deselection clears the tint (and the frame).
 */
internal class ThumbnailSelectionHandler(
    private val view: MyLibraryThumbnailView,
) : Function1<Boolean, Unit> {

    override fun invoke(selection: Boolean) {
        val icon = view.findViewById<ImageView>(R.id.thumbnail)
        val frame = view.findViewById<View>(R.id.thumbnail_frame)
        // The frame is only touched when the view uses a selection frame.
        if (view.usingSelectionFrame) {
            if (selection) {
                // The selected background is loaded again on every call.
                frame.background = ContextCompat.getDrawable(
                    view.context, R.drawable.downloaded_publication_bg_selected,
                )
                icon.setColorFilter(
                    ContextCompat.getColor(view.context, R.color.grey_3),
                    android.graphics.PorterDuff.Mode.MULTIPLY,
                )
            } else {
                // Clearing the background and the tint together returns the thumbnail to plain.
                frame.background = null
                icon.clearColorFilter()
            }
        } else if (selection) {
            // Without a frame, only the green tint marks the selection.
            icon.setColorFilter(
                ContextCompat.getColor(view.context, R.color.pressreader_main_green),
                android.graphics.PorterDuff.Mode.MULTIPLY,
            )
        } else {
            icon.clearColorFilter()
        }
    }
}
