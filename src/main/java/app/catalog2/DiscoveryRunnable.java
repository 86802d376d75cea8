/*
 * Rx action that runs a "dq-discovery" call against the current service and hands each host text
 * value to the resolver.
 */
package app.catalog2;

import app.di5.AppRoot;
import io.reactivex.functions.Action;
import app.logging.Logger2;

public final class DiscoveryRunnable implements Action {
  public final HostResolver resolver;

  public DiscoveryRunnable(HostResolver resolver) {
    this.resolver = resolver;
  }

  @Override
  public final void run() {
    HostResolver resolver = this.resolver;
    // The path segment is whatever serverUrls holds for currentServerKey at run time.
    String url = "https://delivery.example /" + ApiCall.serverUrls.get(ApiCall.currentServerKey) + "/DeliveryQueue.ashx";
    ApiCall apiCall = new ApiCall("dq-discovery", false);
    apiCall.includeServiceInfo = false;
    // The listener must be attached before execute so that it receives the host text.
    apiCall.responseElement.getChild("host").setEndTextElementListener(new HostTextListener(resolver));
    try {
      apiCall.execute(AppRoot.getInstance().getServiceManager().getCurrentService(), url);
    } catch (Exception e) {
      Logger2.log(e);
    }
  }
}
