/*
 * A click posts a LanguagePopup to screenState with the filter, languages and clicked view as
 * anchor. It then sets screenState back to null.
 */
package app.publications.callbacks

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.catalog3.Language
import ixrotor.LanguagePopup
import app.publications.hub.FilterSource

class LanguageFilterClickListener(
        private val filter: NewspaperFilter,
        private val languages: List<Language>,
        model: FilterSource
) : View.OnClickListener{
    private val model: FilterSource = model

    override fun onClick(view: View?) {
        model.screenState.setValue(LanguagePopup(
                filter,
                languages,
                view!!
        ))
        // After this reset, screenState holds null once the click returns.
        model.screenState.setValue(null)

    }

}
