/*
 * Runs a newspaper query when the Single is subscribed, so the database work happens on whatever
 * scheduler the subscription uses.
 */
package app.db2;

import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.List;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class FilteredNewspapersAction implements SingleOnSubscribe<List<Issue>> {

    public final NewspaperProvider repository;
    public final NewspaperFilter filter;

    public FilteredNewspapersAction(NewspaperProvider repository, NewspaperFilter filter) {
        this.repository = repository;
        this.filter = filter;
    }

    @Override
    public final void subscribe(SingleEmitter<List<Issue>> emitter) {
        // The emitter is passed to the query along with the filter, and the list that comes back
        // is emitted as the single success value.
        List<Issue> result = repository.queryNewspapers(filter, emitter);
        emitter.onSuccess(result);
    }
}
