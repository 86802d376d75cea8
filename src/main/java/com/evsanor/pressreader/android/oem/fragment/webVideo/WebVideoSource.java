/*
 * View event for a web video source, with one shared empty instance, NullWebVideoSource.INSTANCE.
 */
package com.evsanor.pressreader.android.oem.fragment.webVideo;

import ni.ViewEvent;

public interface WebVideoSource extends ViewEvent {

    final class NullWebVideoSource implements WebVideoSource {
        public static final NullWebVideoSource INSTANCE = new NullWebVideoSource();
    }
}
