/*
 * Dagger Factory with a shared Holder.INSTANCE that returns a new UserProfileParser on each get
 * call.
 */
package app.factories2;

import dagger.internal.Factory;

public final class ObjectProviderK implements Factory {
  public static final class Holder {
    public static final ObjectProviderK INSTANCE = new ObjectProviderK();

  }
  @Override public final Object get() {
    return new UserProfileParser();
  }
}
