/*
 * On each scroll movement and scroll-state change this computes the remaining item count. The
 * result is discarded and nothing else happens, so the view is never read.
 */
package app.publications.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import app.utils.getRemainingItemCount

class PublicationsSectionScrollListener(private val view: PublicationsSectionView) : RecyclerView.OnScrollListener(){
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        recyclerView.getRemainingItemCount()
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        recyclerView.getRemainingItemCount()
    }

}
