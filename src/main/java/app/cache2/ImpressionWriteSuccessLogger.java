/*
 * RxJava Action that logs the fixed line "Impression store write success".
 */
package app.cache2;

import io.reactivex.functions.Action;
import app.logging.DebugLog;

public final class ImpressionWriteSuccessLogger implements Action {
  @Override public final void run() {
    DebugLog.info("Impression store write success");
  }
}
