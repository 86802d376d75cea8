/*
 * Stores an element's text as the holder's service name; if the element repeats, the last one
 * wins.
 */
package app.catalog2;

import android.sax.EndTextElementListener;

public final class ServiceNameListener implements EndTextElementListener {
  public final ServiceInfoHolder holder;

  public ServiceNameListener(ServiceInfoHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void end(String body) {
    this.holder.serviceName = body;
  }

}
