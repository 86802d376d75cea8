/*
 * Records an opened item in a preferences editor, keeping a page count and sets of item ids under
 * keys. If the item is already the stored current one, it is moved back into the itemsKey set when
 * its found entry differs from lastItemId. Otherwise the item is added, the count is raised and
 * the item becomes current. When the count would reach 30, the smallest string held in any stored
 * set is removed first.
 */
package app.storage

import app.preferences.PreferenceDefaults
import m4.c_2
import m4.g_2
import m4.i_2

class CacheUpdater(
    val store: ToggleKeyFactory,
    val itemId: String,
    val lastItemId: String,
    val itemsKey: g_2.a_2<Set<String>>
) : Function1<c_2, Unit?> {
    override fun invoke(editor: c_2): Unit? {
        if ((PreferenceDefaults.get(
                editor,
                ToggleKeyFactory.CurrentIssue,
                ""
            ) == itemId)
        ) {
            // findKey may return null; in that case nothing changes for the current item.
            val e = store.findKey(editor, itemId)
            if ((e != null)) {
                if (e.a != lastItemId) {
                    // Locking on store keeps the removal and the rebuild of the set together when
                    // other updates use the same store.
                    synchronized(store) {
                        store.removeEntry(editor, itemId)
                        // The stored set is copied before the item is added, so the value read
                        // back is not modified in place.
                        val itemKeys = HashSet(PreferenceDefaults.get(editor, itemsKey, HashSet<String>()))
                        itemKeys.add(itemId)
                        editor.h(itemsKey, itemKeys)
                    }
                }
            }
        } else {
            var count = PreferenceDefaults.get(editor, ToggleKeyFactory.PageCount, 0L)

            // One slot short of the limit: drop the smallest stored entry first
            if ((count + 1L) == 30L) {
                synchronized(store) {
                    // The count is read again under the lock, so the decrement starts from the
                    // latest stored value.
                    val current = PreferenceDefaults.get(editor, ToggleKeyFactory.PageCount, 0L)

                    var oldestKey = ""
                    var oldItems: Set<String> = HashSet()
                    var oldestDate: String? = null
                    val data = editor.a()
                    // Scans every set-valued entry and keeps the lexicographically smallest string
                    // across all sets, with its key and set. Ties keep the first one found, for
                    // example sets {"b","d"} and {"a"} select "a".
                    for (pair in data.entries) {
                        val value = pair.value
                        if (value is Set<*>) {
                            val keyItems = value as Set<String>
                            for (addedDate in keyItems) {
                                if (oldestDate != null && oldestDate <= addedDate) {
                                    continue
                                }
                                oldestKey = (pair.key as g_2.a_2<*>).a
                                oldestDate = addedDate
                                oldItems = keyItems
                            }
                        }
                    }

                    val newItems = HashSet(oldItems)
                    newItems.remove(oldestDate)
                    editor.h(i_2.a(oldestKey), newItems)

                    // This offsets the increment below, so a stored 29 becomes 28 and then 29
                    // again.
                    count = current - 1L
                    editor.g(ToggleKeyFactory.PageCount, count)
                }
            }
            val itemKeys = HashSet(PreferenceDefaults.get(editor, itemsKey, HashSet<String>()))
            itemKeys.add(itemId)
            editor.h(itemsKey, itemKeys)
            editor.g(ToggleKeyFactory.PageCount, count + 1L)
            editor.g(ToggleKeyFactory.CurrentIssue, itemId)
        }
        return null
    }
}
