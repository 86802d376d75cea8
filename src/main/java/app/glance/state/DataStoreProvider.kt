/*
 * A function object that returns DataStoreFiles.create(context, filename) anew on each invocation.
 */
package app.glance.state

import android.content.Context
import app.datastore.DataStoreFiles

class DataStoreProvider(
    private val context: Context,
    private val filename: String
): () -> Any? {
    override fun invoke(): Any? = DataStoreFiles.create(context, filename)
}
