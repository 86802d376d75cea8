/*
 * Pairs a deferred URL source with a fixed key that UrlLoaderFactory uses as the Glide cache key.
 */
package app.remote

import io.reactivex.Single

data class RxUrlLoadModel(val source: Single<String>, val objectKey: String)
