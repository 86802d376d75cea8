/*
 * Keeps one Application reference, fixed at construction.
 */
package app.cache2;

import android.app.Application;

public final class ApplicationHolder{
  public final Application application;

  public ApplicationHolder(Application application) {
    this.application = application;
  }
}
