/*
 * Callable that fetches service information. It fills a new holder with the service name and the
 * authorization flag parsed from the response.
 */
package app.catalog2;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

public final class ServiceInfoTask implements Callable<ServiceInfoHolder> {
  /**
   * Always null, so execute receives a null service along with the given url.
   */
  public final Service service = null;
  public final String url;

  public ServiceInfoTask(String url) {
    this.url = url;
  }

  @Override
  public final ServiceInfoHolder call() {
    ServiceInfoHolder holder = new ServiceInfoHolder();
    ApiCall apiCall = new ApiCall("get-service-info", false);
    apiCall.responseElement.getChild("servicename").setEndTextElementListener(new ServiceNameListener(holder));
    // The listeners must be attached before execute; elements that never arrive leave the holder's
    // defaults, null and false.
    apiCall.responseElement.getChild("authorizedRequire").setEndTextElementListener(new FlagListener(holder));
    apiCall.execute(this.service, this.url);
    return holder;
  }
}
