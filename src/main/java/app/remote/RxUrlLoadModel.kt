package app.remote

import ax.v_2

/**
 * objectKey becomes the cache key, so equal keys share cached data whatever the source emits.
 */
data class RxUrlLoadModel(val source: v_2<String>, val objectKey: String)
