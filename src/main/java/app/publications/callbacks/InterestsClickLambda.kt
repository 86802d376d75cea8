/*
 * Used as a click handler, it ignores the clicked view and rebinds the interests view to the
 * lifecycle owner and search model.
 */
package app.publications.callbacks

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import app.publications.hub.SearchViewModel

class InterestsClickLambda(private val view: SearchResultsInterestsView, private val owner: LifecycleOwner, private val model: SearchViewModel) : (View) -> Unit {
    override fun invoke(it: View) {
        SearchResultsInterestsView.bind(view, owner, model)
    }
}
