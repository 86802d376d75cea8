package publications.callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import decoration.VerticalSpacingDecoration

/**
 * When called, adds vertical spacing between rows, none for PublicationsHeaderView items; each
 * call adds another decoration.
 */
class HeaderSetupLambda(val spanCount: Int, val recyclerView: RecyclerView) : (View) -> Unit {

    override fun invoke(it: View) {
        recyclerView.addItemDecoration(
        VerticalSpacingDecoration(spanCount).apply {
            exclusions = arrayListOf<Class<*>>(PublicationsHeaderView::class.java)
        }
    )}
}
