/*
 * Rx consumer that logs each throwable it receives; any value that is not a Throwable fails the
 * cast.
 */
package app.catalog2;

import io.reactivex.functions.Consumer;
import app.logging.Logger2;

public final class ErrorLogger implements Consumer {
  @Override
  public final void accept(Object throwable) {
    Logger2.log((Throwable) throwable);
  }
}
