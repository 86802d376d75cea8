/*
 * Wraps a provider so its value is computed once and then reused, using double-checked locking on
 * the volatile cachedValue with UNINITIALIZED as the empty marker.
 */
package app.di7;

public final class DoubleCheckProvider<T>
	implements Provider<T>
{
  public static final Object UNINITIALIZED = new Object();
  public volatile Provider<T> delegate;
  public volatile Object cachedValue;

  @SuppressWarnings("unchecked")
  @Override
  public final T get() {
    Object result = cachedValue;
    // Fast path reads the volatile field without locking; only early callers take the lock, where
    // the field is read again.
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = cachedValue;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          // A nested get() may already have stored a value; it has to agree with this one.
          Object current = cachedValue;
          if (current != UNINITIALIZED && current != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                + current + " & " + result + ". This is likely due to a circular dependency.");
          }
          cachedValue = result;
          // Dropping the delegate lets it be collected; later calls never reach it because
          // cachedValue is no longer UNINITIALIZED.
          delegate = null;
        }
      }
    }
    return (T) result;
  }

  public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
    // An already-wrapped provider is returned as is, so wrapping twice adds no second cache.
    if (delegate instanceof DoubleCheckProvider) {
      return delegate;
    }
    DoubleCheckProvider<T> result = new DoubleCheckProvider<>();
    result.cachedValue = UNINITIALIZED;
    result.delegate = delegate;
    return result;
  }
}
