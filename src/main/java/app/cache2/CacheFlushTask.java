/*
 * RxJava Action that handles the cache state's impression entry when run. If the entry's metadata
 * is not yet acknowledged, it schedules a CallbackTree on the store's executor and records the
 * entry under "fiam_action". In every case it then submits one ActionTask per registered action
 * entry to the action manager's executor, each given the same entry and listener.
 */
package app.cache2;

import java.util.Collection;

import io.reactivex.functions.Action;
import app.tasks.Scheduler;

import pairs.ImpressionEntry;
import pairs.PairsListener;

public final class CacheFlushTask implements Action {
  public final EmptyCollections cacheState;
  public final PairsListener listener;

  public CacheFlushTask(EmptyCollections emptyCollections,
                        PairsListener pairsListener) {
    this.cacheState = emptyCollections;
    this.listener = pairsListener;
  }

  @Override public final void run() {
    EmptyCollections cacheState = this.cacheState;
    CacheStore cacheStore = cacheState.store;
    ImpressionEntry entry = cacheState.entry;
    if (!entry.metadata.ack) {
      Scheduler scheduler = cacheStore.idProvider.getId();
      CallbackTree callbackTree = new CallbackTree(cacheStore, entry);
      scheduler.schedule(cacheStore.executor, callbackTree);
      cacheStore.record(entry, "fiam_action", true);
    }

    SectionItemContent actionManager = cacheStore.actions;
    for (SectionItemContent.Entry action : (Collection<SectionItemContent.Entry>) actionManager.entries.values()) {
      // getClass() throws NullPointerException on a null map value, which ends the loop; tasks
      // already submitted still run.
      action.getClass();
      ActionTask actionTask = new ActionTask(action, entry, listener);
      actionManager.executor.execute(actionTask);
    }
  }
}
