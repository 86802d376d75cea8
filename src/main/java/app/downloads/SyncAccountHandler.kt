package app.downloads

import app.cache4.ServiceLocator
import app.di5.AppRoot
import app.events2.ServicePairEvent
import app.logging.Logger2 as Logger
import io.reactivex.disposables.Disposable
import schedulers.AppSchedulers

/**
 * When the user moves from one account to another (a ServicePairEvent with the previous service),
 * runs the app root's pending account migrations from the previous account to the new one, once
 * each.
 */
object SyncAccountHandler {
    private var subscription: Disposable? = null

    @JvmStatic
    @Synchronized
    fun register(root: AppRoot?) {
        if (root == null || subscription != null) {
            return
        }
        subscription = ServiceLocator.toObservable(ServicePairEvent::class.java)
            .observeOn(AppSchedulers.ioThread)
            .subscribe({ event ->
                val from = event.otherService?.userName ?: return@subscribe
                val migrations = synchronized(root) {
                    ArrayList(root.pendingActions).also { root.pendingActions.clear() }
                }
                for (migration in migrations) {
                    migration.migrate(event.service, from)
                        .subscribe({}, { e -> Logger.error(e) })
                }
            }, { e -> Logger.error(e) })
    }
}
