/*
 * A SAX start-element hook that resets the error fields of the ApiCall it shares.
 */
package app.catalog2;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * At the response element, clears the error of the call, so that only the error-code and
 * error-message of this response count.
 */
public final class ResponseStartListener implements StartElementListener {
    public final ApiCall call;

    public ResponseStartListener(ApiCall call) {
        this.call = call;
    }

    @Override
    public void start(Attributes attributes) {
        // Zero is the no-error code, so stale values from an earlier response on this call are
        // gone.
        call.errorCode = 0;
        call.errorMessage = null;
    }
}
