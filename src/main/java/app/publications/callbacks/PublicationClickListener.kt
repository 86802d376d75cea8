/*
 * Click listener that binds a publication list item model to the clicked view.
 */
package app.publications.callbacks

import android.view.View
import app.dialog.IssueItemBase
import app.publications.model.PublicationListItemModel
import com.evsanor.pressreader.android.publications.view.PublicationListItemView

class PublicationClickListener(
    model: PublicationListItemModel,
    private val view: PublicationListItemView
) : View.OnClickListener {
    /**
     * The model is kept as its IssueItemBase supertype, which is enough for bindView.
     */
    private val model: IssueItemBase = model

    override fun onClick(view: View) {
        // The context comes from the stored item view, the clicked view is passed on, and sharing
        // is disabled.
        model.bindView(
            this.view.context,
            view,
            allowShare = false
        )
    }
}
