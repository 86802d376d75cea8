/*
 * Subscribes once to ServicePairEvent on the io thread. For each event it runs every pending
 * migration of the app root, from the previous account's token to the new service.
 */
package app.downloads

import app.cache4.ServiceLocator
import app.di5.AppRoot
import app.events2.ServicePairEvent
import app.logging.Logger2 as Logger
import com.evsanor.pressreader.android.core.net.AuthService
import io.reactivex.disposables.Disposable
import schedulers.AppSchedulers

/**
 * When the user moves from one account to another (a ServicePairEvent with the previous service),
 * runs the app root's account migrations from the previous account to the new one.
 */
object SyncAccountHandler {
    private var subscription: Disposable? = null

    @JvmStatic
    @Synchronized
    fun register(root: AppRoot?) {
        // Only the first call with a non-null root subscribes; later calls do nothing.
        if (root == null || subscription != null) {
            return
        }
        subscription = ServiceLocator.toObservable(ServicePairEvent::class.java)
            .observeOn(AppSchedulers.ioThread)
            .subscribe({ event ->
                // Migrations name the account they read from by its token, as deauthorize keeps it.
                val from = event.otherService?.let { AuthService.getOnlineToken(it) }?.ifEmpty { null } ?: return@subscribe
                // Copied under root's monitor, so the loop works on a snapshot.
                val migrations = synchronized(root) { ArrayList(root.pendingActions) }
                for (migration in migrations) {
                    // Each migration is subscribed on its own; an error is logged and the rest
                    // still run.
                    migration.migrate(event.service, from)
                        .subscribe({}, { e -> Logger.error(e) })
                }
            }, { e -> Logger.error(e) })
    }
}
