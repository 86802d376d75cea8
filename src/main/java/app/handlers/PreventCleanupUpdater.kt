/*
 * Sets the prevent-cleanup flag on every selected library item in memory, then writes each item's
 * flag to the my_library_items table inside one transaction.
 */
package app.handlers

import android.content.ContentValues
import app.di5.AppRoot

class PreventCleanupUpdater(library: MyLibraryViewModel, isChecked: Boolean) : io.reactivex.functions.Action {

    private val mIsChecked = isChecked
    private val mLibrary = library

    @Throws(Exception::class)
    override fun run() {

        mLibrary.selectedItems.forEach {
            it.preventCleanup = mIsChecked
        }

        //Effictive batch rows updating
        val list = mLibrary.selectedItems.toList()
        if (!list.isEmpty()) {
            // With no database the method returns after the in-memory change, and stored rows stay
            // as they were.
            val db = AppRoot.getInstance().dataStorage.getDatabase() ?: return
            db.beginTransaction()
            // One ContentValues is reused; its single column is overwritten on each pass, and each
            // row is matched by ROWID equal to the item's issueId.
            val cv = ContentValues()
            try {

                list.forEach {
                    cv.put(
                        "prevent_cleanup",
                        if (it.preventCleanup) 1 else 0
                    )
                    AppRoot.getInstance().dataStorage.getDatabase()!!
                        .update("my_library_items", cv, "ROWID = ${it.issueId}",
                            null)
                }
                db.setTransactionSuccessful()
            } finally {
                // endTransaction rolls back unless setTransactionSuccessful was reached, so if one
                // update throws, none of the rows are kept.
                db.endTransaction()
            }
        }

    }
}
