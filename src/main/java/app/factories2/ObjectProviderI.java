/*
 * Dagger Factory with a shared Holder.INSTANCE that returns a new RegistrationConfigParser on each
 * get call.
 */
package app.factories2;

import dagger.internal.Factory;

public final class ObjectProviderI implements Factory {
  public static final class Holder {
    public static final ObjectProviderI INSTANCE = new ObjectProviderI();

  }
  @Override public final Object get() {
    return new RegistrationConfigParser();
  }
}
