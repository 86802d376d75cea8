/*
 * Sets the authorized flag only when the element text is exactly "1". Any other text, including
 * empty, clears it.
 */
package app.catalog2;

import android.sax.EndTextElementListener;

public final class FlagListener implements EndTextElementListener {
  public final ServiceInfoHolder holder;

  public FlagListener(ServiceInfoHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void end(String body) {
    this.holder.authorized = "1".equals(body);
  }

}
