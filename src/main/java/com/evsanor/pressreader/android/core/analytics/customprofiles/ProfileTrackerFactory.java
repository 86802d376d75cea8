/*
 * Wraps each AnalyticProfile it receives in a new CustomProfileTracker, for use as an RxJava
 * mapping function.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

public final class ProfileTrackerFactory implements io.reactivex.functions.Function {
    @Override
    public final Object apply(Object result) {
        return new CustomProfileTracker((AnalyticProfile) result);
    }
}
