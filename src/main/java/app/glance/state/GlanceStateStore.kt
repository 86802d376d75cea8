/*
 * Keeps one DataStore per file name in a mutex-guarded map. getValue and updateValue both go
 * through getDataStore, so repeated calls for a file name reuse the cached store. getValue returns
 * the store's first emitted data. updateValue applies the transform through updateData.
 * deleteStore removes the cached entry and deletes the store through the factory, so the next
 * access creates a new one.
 */
package app.glance.state

import android.content.Context
import androidx.datastore.core.DataStore
import app.glance.Resource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.LinkedHashMap

object GlanceStateStore: GlanceStateDefinition {
    override suspend fun <T: Any?> getValue(
        context: Context,
        dataStoreFactory: DataStoreFactory<T>,
        fileName: String
    ): T = getDataStore<T>(context, dataStoreFactory, fileName).data.first()

    /**
     * Serialises all access to stores, in both deleteStore and getDataStore.
     */
    private val mutex = Mutex()

    /**
     * Keyed by file name alone. A second factory asking for a file name already cached gets the
     * store built by the first factory.
     */
    private val stores = LinkedHashMap<String, DataStore<*>>()

    /**
     * The cache entry is removed under the same lock that getDataStore uses, so no caller can pick
     * up the old store while deletion is in progress.
     */
    suspend fun deleteStore(context: Context, dataStoreFactory: DataStoreFactory<*>, fileName: String) {
        mutex.withLock {
            stores.remove(fileName)
            dataStoreFactory.create(context, fileName).delete()
        }
    }

    /**
     * getOrPut runs under the lock, so concurrent first calls for one file name create only one
     * store.
     */
    suspend fun <T> getDataStore(context: Context, dataStoreFactory: DataStoreFactory<T>, fileName: String): DataStore<T> = mutex.withLock {
        stores.getOrPut(fileName) { dataStoreFactory.createStore(context, fileName) } as DataStore<T>
    }

    suspend fun <T> updateValue(context: Context, dataStoreFactory: DataStoreFactory<T>, fileName: String, transform: Resource<T>): T = getDataStore(context, dataStoreFactory, fileName).updateData(transform)

}
