/*
 * Callback through which an operation reports a failure as a Throwable.
 */
package callback;

public interface ErrorCallback {
    void onError(Throwable throwable);
}
