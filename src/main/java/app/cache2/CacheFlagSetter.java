/*
 * RxJava Action that marks the given EmptyCollections as flushed when run.
 */
package app.cache2;

import io.reactivex.functions.Action;

public final class CacheFlagSetter implements Action {
  public final EmptyCollections cache;

  public CacheFlagSetter(EmptyCollections cache) {
    this.cache = cache;
  }

  @Override public final void run() {
    cache.flushed = true;
  }
}
