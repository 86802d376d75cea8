/*
 * Rx action that refreshes the resolver only when the static HostResolver.shouldRefresh check
 * allows it.
 */
package app.catalog2;

import io.reactivex.functions.Action;

public final class RefreshTask implements Action {
  public final HostResolver resolver;

  public RefreshTask(HostResolver resolver) {
    this.resolver = resolver;
  }

  @Override
  public final void run() {
    HostResolver resolver = this.resolver;
    if (HostResolver.shouldRefresh()) {
      resolver.refresh();
    }
  }
}
