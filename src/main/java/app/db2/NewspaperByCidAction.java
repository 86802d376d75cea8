/*
 * Looks up one newspaper by cid when the Single is subscribed, and wraps the result in an
 * ApiResponse.
 */
package app.db2;

import java.util.List;

import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;

import app.downloads.ApiResponse;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class NewspaperByCidAction implements SingleOnSubscribe<ApiResponse<Issue>> {

    public final NewspaperProvider repository;
    public final String cid;

    public NewspaperByCidAction(NewspaperProvider repository, String cid) {
        this.repository = repository;
        this.cid = cid;
    }

    @Override
    public final void subscribe(SingleEmitter<ApiResponse<Issue>> emitter) {
        NewspaperProvider newspaperProvider = repository;
        Issue issue = null;
        // Starts from the all-newspapers filter, then narrows it to this cid with strict set.
        NewspaperFilter filter = NewspaperFilters.INSTANCE.allFilter();
        filter.cid = cid;
        filter.strict = true;
        List<Issue> list = newspaperProvider.queryNewspapers(filter, emitter);
        // Only the first match is used, and any further matches are ignored.
        if (!list.isEmpty()) {
            issue = list.get(0);
        }
        // When nothing matches, the shared ApiResponse.empty is emitted instead of an error, so
        // subscribers always get a success and must check for the empty response.
        ApiResponse<Issue> result = (issue == null) ? ApiResponse.empty : new ApiResponse<Issue>(issue);
        emitter.onSuccess(result);
    }
}
