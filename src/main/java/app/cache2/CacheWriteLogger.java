/*
 * RxJava Action that logs the fixed info line "Wrote to cache".
 */
package app.cache2;

import io.reactivex.functions.Action;
import app.logging.DebugLog;

public final class CacheWriteLogger implements Action {
  @Override public final void run() {
    DebugLog.info("Wrote to cache");
  }
}
