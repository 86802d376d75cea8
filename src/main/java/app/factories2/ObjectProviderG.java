/*
 * Dagger Factory with a shared Holder.INSTANCE that returns a new ObjectParserG on each get call.
 */
package app.factories2;

import dagger.internal.Factory;

public final class ObjectProviderG implements Factory {
  public static final class Holder {
    public static final ObjectProviderG INSTANCE = new ObjectProviderG();

  }
  @Override public final Object get() {
    return new ObjectParserG();
  }
}
