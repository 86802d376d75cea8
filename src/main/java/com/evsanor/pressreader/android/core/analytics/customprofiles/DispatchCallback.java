/*
 * Routes RxJava callbacks through one object whose kind and target are fixed at construction. As a
 * Consumer it hands a loaded slider image to a page view for kind 1, or runs a request builder for
 * any other kind. As a Function it turns an analytic profile into an observable of the
 * repository's fetch of that profile. Both methods cast target without checks, so the caller must
 * pair each kind with a target of the matching type.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.pressreader.android.pageslider.PageSliderPageView;

import requests.ActivityRequestBuilder;

public final class DispatchCallback implements io.reactivex.functions.Function<Object, io.reactivex.ObservableSource<CustomProfileTracker>>, io.reactivex.functions.Consumer {
    /**
     * Only accept reads kind; apply casts target to a repository whatever kind holds.
     */
    public final int kind;
    public final Object target;

    public DispatchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object result) {
        // Kind 1 puts a slider page's loaded image on its page view; every other kind treats
        // target as a request builder and ignores the result.
        switch (kind) {
            case 1:
                PageSliderPageView.applyImage((PageSliderPageView) target, (PageSliderController.CachedImage) result);
                return;
            default:
                ((ActivityRequestBuilder) target).execute();
                return;
        }
    }

    @Override
    public io.reactivex.ObservableSource<CustomProfileTracker> apply(Object result) {
        // The profile's id and version, together with the repository's own profile store, select
        // what fetchProfile loads; its result is wrapped as an observable.
        AnalyticProfile profile = (AnalyticProfile) result;
        AnalyticProfileRepository repository = (AnalyticProfileRepository) this.target;
        return repository.fetchProfile(profile.id, profile.version, repository.profileStore).toObservable();
    }
}
