package app.ui2;

import com.evsanor.pressreader.android.view.ParallaxOverScrollView;

import app.cache2.ApiCall;
import app.cache2.ApiResponse;
import app.cache2.CacheRepository;
import app.cache2.CachedResponseLoader;
import app.cache2.UserNameTextListener;
import app.overscroll.OverScrollStateListener;

/**
 * Target is a ParallaxOverScrollView for state changes and an ApiCall for apply.
 */
public final class ScrollStateListener implements OverScrollStateListener, io.reactivex.functions.Function {

    public final Object target;

    public ScrollStateListener(final Object target) {
        this.target = target;
    }

    @Override
    public void onStateChanged(final int state) {
        final ParallaxOverScrollView target = (ParallaxOverScrollView) this.target;
        // State 4 reports overscroll finished, state 5 a touch release; other states are ignored.
        if (state == 4) {
            if (target.listener != null) {
                target.listener.onOverScrollFinished();
            }

        } else if (state == 5) {
            if (target.listener != null) {
                target.listener.onTouchReleased();
            }
        }
    }

    @Override
    public Object apply(final Object responseObject) {
        final ApiResponse response = (ApiResponse) responseObject;

        final ApiCall target = (ApiCall) this.target;
        final CacheRepository repository = target.repository;

        // Loads the cached response, then hands it to the user name listener.
        final io.reactivex.Completable loader = io.reactivex.Completable.fromCallable(new CachedResponseLoader(repository, response));

        return loader.andThen(new UserNameTextListener(target, response));
    }
}
