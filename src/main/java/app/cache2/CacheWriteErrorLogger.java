/*
 * RxJava Consumer that logs a Throwable's message as a cache write error.
 */
package app.cache2;

import io.reactivex.functions.Consumer;
import app.logging.DebugLog;

public final class CacheWriteErrorLogger implements Consumer {
  @Override public final void accept(Object obj) {
    DebugLog.error("Cache write error: " + ((Throwable)obj).getMessage());
  }
}
