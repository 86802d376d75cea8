package app.di7;

import java.util.concurrent.Executor;

import executors.ExecutorHolder;

public final class TaggedProvider
	implements Provider
{
  public final Object source;
  public final int kind;

  public TaggedProvider(int kind_param, Object source_param) {
    this.kind = kind_param;
    this.source = source_param;
  }

  @Override
  public final Object get() {
    // Kind 0 hands back the stored value; any other kind reads the executor held by it.
    switch (kind) {
      case 0:
        return source;
      default:
        // Needs source to be an ExecutorHolder, or the cast throws. The executor is read afresh on
        // every call.
        Executor result = ((ExecutorHolder)source).executor;
        dagger.internal.Preconditions.checkNotNullFromProvides(result);
        return result;
    }
  }
}
