/*
 * Two-offset callback that sets the home recycler view's bottom padding to the second offset
 * converted to pixels, ignoring the first offset and keeping the other three paddings unchanged.
 */
package app.oem.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.config.DisplayUtils
import com.evsanor.theborneopost.android.R

class OemHomeBottomPaddingLambda(private val rootView: View) : (Int, Int) -> Unit {
    override fun invoke(offset: Int, initialOffset: Int) {
        val recycler = rootView.findViewById<RecyclerView>(R.id.recycler_view)
        recycler.setPadding(
                recycler.paddingStart,
                recycler.paddingTop,
                recycler.paddingEnd,
                DisplayUtils.toPixels(initialOffset))
    }
}
