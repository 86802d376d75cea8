/*
 * Dagger Factory with a shared Holder.INSTANCE that returns a new ObjectParserE on each get call.
 */
package app.factories2;

import dagger.internal.Factory;

public final class ObjectProviderE implements Factory {
  public static final class Holder {
    public static final ObjectProviderE INSTANCE = new ObjectProviderE();

  }
  @Override public final Object get() {
    return new ObjectParserE();
  }
}
