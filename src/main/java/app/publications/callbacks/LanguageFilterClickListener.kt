package app.publications.callbacks

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.publications.filters.LanguageFilterResult
import app.publications.hub.FilterSource

class LanguageFilterClickListener(
        private val filter: NewspaperFilter,
        private val languages: MutableList<Any>,
        model: FilterSource
) : View.OnClickListener{
    private val model: FilterSource = model

    override fun onClick(view: View?) {
        // The language list is passed as-is, not copied.
        model.filterLiveData.postValue(LanguageFilterResult(
                filter,
                languages,
                view!!
        ))
        // Cleared right after emitting so the same click is not delivered again.
        model.filterLiveData.postValue(null)

    }

}
