// Stand-in for Google Play services' analytics hit builders (play-services-analytics; not served
// here): only the members that the app calls. A built hit holds no fields; nothing is sent.
package com.google.android.gms.analytics;

import java.util.Collections;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {

        @SuppressWarnings("unchecked")
        public final T set(String paramName, String paramValue) {
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setCustomDimension(int index, String dimension) {
            return (T) this;
        }

        public Map<String, String> build() {
            return Collections.emptyMap();
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
    }
}
