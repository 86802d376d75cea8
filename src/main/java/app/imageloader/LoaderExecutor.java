/*
 * Thread pool for ImageRequest tasks only: each submitted and finished runnable is cast to
 * ImageRequest. The manager's pendingRequests is updated on submit and after each run, keyed by
 * the view.
 */
package app.imageloader;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.downloads.TaskExecutor;

public final class LoaderExecutor extends ThreadPoolExecutor {

  public final ImageLoaderManager manager;
  public LoaderExecutor(ImageLoaderManager manager, int corePoolSize, int maximumPoolSize, TimeUnit unit,
                 LinkedBlockingQueue<Runnable> workQueue, TaskExecutor.NamedThreadFactory threadFactory) {
    // The keep-alive is fixed at 1, in the given unit.
    super(corePoolSize, maximumPoolSize, 1, unit, workQueue, threadFactory);
    this.manager = manager;
  }

  @Override
  public final void afterExecute(Runnable r, Throwable t) {
    ImageRequest request = (ImageRequest) r;
    // Runs on the worker after each task, whether it finished or threw, and drops its key.
    manager.pendingRequests.remove(request.keyHash());

    super.afterExecute(r, t);
  }

  // Replaces a pending request for the same view with the new one.
  @Override
  public final void execute(Runnable command) {
    ImageRequest request = (ImageRequest) command;

    TaskExecutor.CancellableTask existingTask = manager.pendingRequests.get(request.keyHash());
    if(existingTask != null)
    {
      existingTask.cancel();
      // remove only takes the task out while it is still queued; a running task instead sees its
      // cancelled flag through isActive.
      manager.executor.remove(existingTask);
    }
    manager.pendingRequests.put(request.keyHash(), request);

    super.execute(request);
  }
}
