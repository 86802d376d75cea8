// Stand-in for Google Play services' analytics hit builders (play-services-analytics; not served
// here): only the members that the app calls. A built hit holds no fields; nothing is sent.
package com.google.android.gms.analytics;

import java.util.Collections;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            return Collections.emptyMap();
        }
    }
}
