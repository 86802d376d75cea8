/*
 * The captured target and argument change meaning with the role. accept marks the article view's
 * state as loaded with false, caches that state and shows a connection error notification. apply
 * maps a Result into an optional source and, for a non-local result with the ON_FOREGROUND
 * argument, wraps it in a sync chain built from the SyncManager's repository and service.
 */
package app.reading;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.theborneopost.android.R;

import java.io.Serializable;

import app.downloads.LoadState;
import app.filters.IndexedPredicate;
import app.functions.Consumer;
import app.functions.Function2;
import app.mappers.IndexedMapper;
import app.reactive.OptionalSource;
import app.reactive.ValueSource;
import app.reactive.internal.FunctionUtils;
import app.reactive.optional.OptionalCall;
import app.reactive.optional.OptionalFallback;
import app.reactive.optional.OptionalFilter;
import app.reactive.optional.OptionalMap;
import app.reactive.optional.OptionalOf;
import app.reactive.optional.OptionalPeek;
import app.reactive.optional.OptionalToValue;
import app.reactive.value.ValueMap;
import app.reactive.value.ValueOf;
import app.reactive.value.ValueResume;
import app.results.Result;
import app.services.SyncService;
import app.sync.SyncDefaults;
import app.sync.SyncLoader;
import app.sync.SyncManager;
import app.sync.SyncRepository;
import app.sync.SyncResultMapper;
import app.sync.SyncSaver;
import app.targets.Target;
import app.tuples.Pair2;

// Shared by two callbacks: an error handler for an article view and a refresh when the app returns to the foreground.
public final class ArticleSubscriptionHandler implements Consumer, Function2 {

    public final Object target;
    public final Serializable argument;

    public ArticleSubscriptionHandler(Object target, Serializable argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void accept(Object o) {
        // accept requires target to be an ArticleDetailsView and argument to be a Target.Item; any
        // other types fail the casts.
        Throwable throwable = (Throwable) o;
        ArticleDetailsView view = (ArticleDetailsView) target;
        // The same state object goes to the controller and into stateCache, so a later lookup for
        // this article and item sees it.
        LoadState.Loaded state = new LoadState.Loaded<>(Boolean.FALSE, false);
        view.controller.setState(state, view.article);
        // The key pairs the article key with the item id, so one article can hold a separate state
        // for each item.
        view.stateCache.put(new Pair2<>(view.article.getKey(), ((Target.Item) argument).id), state);
        // The notification uses the connection error string as its title and the exception message
        // as its text.
        view.getUserNotification().create(view.getContext(), view.getContext().getResources().getString(R.string.error_connection), throwable.getMessage()).show();
    }

    @Override
    public Object apply(Object o) {
        // apply requires target to be a SyncManager and argument to be a String.
        Result result = (Result) o;
        SyncManager manager = (SyncManager) target;
        OptionalSource source;
        // Local results, and any argument other than ON_FOREGROUND, go straight to the else branch
        // and are wrapped as a present optional.
        if (!result.isLocal() && ((String) argument).equals("ON_FOREGROUND")) {
            SyncRepository repository = manager.repository;
            OptionalCall stored = repository.load();
            OptionalOf fallback = OptionalSource.of(SyncDefaults.empty());
            // Stored data from the repository is paired with an OptionalFallback over
            // SyncDefaults.empty().
            OptionalFallback withFallback = new OptionalFallback<>(stored, fallback);
            SyncService service = manager.service;
            // The same repository and service are shared by the SyncLoader map step and the
            // SyncSaver peek step below.
            OptionalMap loaded = new OptionalMap<>(withFallback, new SyncLoader(repository, service));
            OptionalPeek saved = new OptionalPeek<>(loaded, new SyncSaver(repository, service));
            OptionalToValue asValue = new OptionalToValue<>(saved);
            ValueMap mapped = new ValueMap<>(asValue, new SyncResultMapper());
            ValueOf defaultValue = ValueSource.of(Boolean.FALSE);
            // ValueResume is given a constant source of FALSE.
            ValueResume resumed = new ValueResume<>(mapped, new FunctionUtils.Constant<>(defaultValue));
            OptionalFilter filtered = new OptionalFilter<>(resumed, new IndexedPredicate(2));
            // The last step receives the original result through IndexedMapper, built with the
            // same index 2 as the filter.
            source = new OptionalMap<>(filtered, new IndexedMapper(2, result));
        } else {
            source = OptionalSource.of(result);
        }
        return source;
    }
}
