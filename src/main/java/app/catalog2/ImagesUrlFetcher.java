/*
 * Asks the given service for its images base URL through a get-images-url API call and returns it
 * as a String, falling back to a built-in default.
 */
package app.catalog2;

import android.sax.Element;

import app.downloads.BooleanHolder;
import app.library.TextCaptureListener;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

public final class ImagesUrlFetcher implements Callable {
    public final Service service;

    public ImagesUrlFetcher(final Service service) {
        this.service = service;
    }

    @Override
    public final Object call() {
        // The check runs before any request is built, so a null service fails at once with
        // IllegalArgumentException.
        if (service == null) {
            throw new IllegalArgumentException("Service is null");
        }
        // Keeps the default URL when the response carries none
        final BooleanHolder resultHolder = new BooleanHolder<>("https://cdn-res.example/res/en-us/g3/t259784075/images/");
        final ApiCall apiCall = new ApiCall("get-images-url", false);
        final Element imageUrl = apiCall.responseElement.getChild("images-url");
        // The capture listener is attached before execute is called, and it writes into the holder
        // that was seeded with the default.
        imageUrl.setEndTextElementListener(new TextCaptureListener(1, resultHolder));
        apiCall.execute(service, null);
        return (String) resultHolder.value;
    }
}
