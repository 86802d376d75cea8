/*
 * Runnable that does nothing, for places that need a task but no action.
 */
package app.hub;

public final class NoOpRunnable implements Runnable
{
  @Override
  public final void run() {}
}
