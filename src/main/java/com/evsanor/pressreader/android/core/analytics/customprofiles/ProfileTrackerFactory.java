package com.evsanor.pressreader.android.core.analytics.customprofiles;

/**
 * Wraps each emitted profile in its own tracker.
 */
public final class ProfileTrackerFactory implements fx.i_2 {
    @Override
    public final Object apply(Object result) {
        return new CustomProfileTracker((AnalyticProfile) result);
    }
}
