/*
 * PendingTask callback that opens a cache writer once the task yielding a CacheSource completes,
 * stores it on the PendingWriter, and then writes out whatever the holder's pending set holds.
 */
package app.cache2;

import java.util.HashSet;

import app.cache2.WriterHolder.PendingWriter;
import app.pending.PendingTask;
import app.pending.Task;
import app.storage.CacheSource;
import app.storage.CacheSource.Config;
import app.storage.CacheSource.Writer;

public final class CacheCreationCallback implements PendingTask.Callback {
  public final String cacheKey;
  public final PendingWriter holder;
  public final Config cacheConfig;

  public CacheCreationCallback(PendingWriter pendingWriter, String str, Config config) {
    this.holder = pendingWriter;
    this.cacheKey = str;
    this.cacheConfig = config;
  }

  @Override public final void onCompletion(Task task) {
    PendingWriter pendingWriter = this.holder;
    String str = this.cacheKey;
    Config config = this.cacheConfig;
    // A holder already marked CLOSED is left untouched, so no writer is opened for it.
    if (pendingWriter.writer == PendingWriter.CLOSED) {
      return;
    }
    Writer open = ((CacheSource)task.get()).open(str, config);
    pendingWriter.writer = open;
    // Checking, writing and replacing the pending set under the holder's monitor keeps those steps
    // together against other code that locks the same holder. The set is swapped for a new one, so
    // its items are not written again.
    synchronized (pendingWriter) {
      if (!pendingWriter.pending.isEmpty()) {
        HashSet hashSet = pendingWriter.pending;
        open.write(hashSet);
        pendingWriter.pending = new HashSet();
      }
    }
  }
}
