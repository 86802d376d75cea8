package app.catalog2;

import io.reactivex.functions.Action;

/**
 * Touching the static field forces HostResolver's class initialization.
 */
public final class PreloadRunnable implements Action {
  @Override
  public final void run() {
    // Only reads the resolver's static field; the value is not used.
    byte[] lock = HostResolver.lock;
  }
}
