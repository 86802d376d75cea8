/*
 * Keeps an insertion-ordered id-to-name map of items. On construction it loads the saved JSON list
 * through SavedDataLoader. It also subscribes to Result events from ServiceLocator. Each event's
 * named items are written to the same preference key and then loaded into the map.
 */
package app.catalog3

import android.content.Context
import app.cache4.ServiceLocator
import app.rx.RxExtensions

class NightEditionCache(val storage: AppContainer) {
    /**
     * A duplicate id keeps its first position but takes the last name seen.
     */
    val entries = LinkedHashMap<String, String>()

    init {
        io.reactivex.disposables.CompositeDisposable().apply {
            add(RxExtensions.bindSubscriber(io.reactivex.Completable.fromAction(SavedDataLoader(this@NightEditionCache))))
            add(ServiceLocator.toObservable(Result::class.java).subscribe(ConsumerAdapter(0, { event: Any? ->
                // Keep only named entries, persist them and refresh the map
                val filteredList = mutableListOf<Item>()
                (event as Result).items.forEach { item ->
                    if (item.name.length > 0) {
                        filteredList.add(item)
                    }
                }
                // Uses the same preference file and "data" key that SavedDataLoader reads back.
                storage.context.getSharedPreferences("NightEditionStorage", Context.MODE_PRIVATE).edit().apply {
                    putString("data", storage.gson.toJson(filteredList))
                    apply()
                }
                replaceEntries(filteredList)
            })))
        }
    }

    fun replaceEntries(items: List<Item>) {
        // Replaces the map rather than merging, so an empty list leaves it empty.
        entries.clear()
        items.forEach {
            entries[it.id] = it.name
        }
    }
}
