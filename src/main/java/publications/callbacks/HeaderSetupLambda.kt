package publications.callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import decoration.VerticalSpacingDecoration

/**
 * When called, adds vertical spacing only around PublicationsHeaderView items; each call adds
 * another decoration.
 */
class HeaderSetupLambda(val spanCount: Int, val recyclerView: RecyclerView) : (View) -> Unit {

    override fun invoke(it: View) {
        recyclerView.addItemDecoration(
        VerticalSpacingDecoration(spanCount).apply {
            types = arrayListOf(PublicationsHeaderView::class.java)
        }
    )}
}
