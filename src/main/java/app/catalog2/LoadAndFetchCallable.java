/*
 * Runs an ApiCall synchronously on the calling thread and wraps its parsed response node in an
 * ApiResponse, which lets the call be scheduled as a Callable.
 */
package app.catalog2;

import com.evsanor.pressreader.android.core.Service;

import app.downloads.ApiResponse;
import app.xml.XmlNode;

import java.util.concurrent.Callable;

public final class LoadAndFetchCallable implements Callable<ApiResponse<XmlNode>>  {
    public final ApiCall loader;
    public final Service service;

    public LoadAndFetchCallable(ApiCall loader, Service service) {
        this.loader = loader;
        this.service = service;
    }

    @Override
    public ApiResponse<XmlNode> call() {
        loader.execute(service, null);
        XmlNode responseNode = loader.responseNode;
        // A call that produced no node yields the shared EMPTY response rather than null.
        return responseNode != null ? new ApiResponse<>(responseNode) : ApiResponse.EMPTY;
    }
}
