/*
 * Holds the outcome of a successful image load: the drawable, the request that produced it, where
 * the data came from, any memory and disk cache keys, and whether the image was sampled. Equality
 * and hash cover every field, and null keys hash as 0.
 */
package app.imageload

import android.graphics.drawable.Drawable

import app.imagedata.DataSourceType

import coil.memory.MemoryCache

class SuccessResult(
   override val drawable: Drawable,
   override val request: ImageRequest,
   val dataSource: DataSourceType,

   val cacheKey: MemoryCache.Key?,
   val diskCacheKey: String?,
   val isSampled: Boolean,
   val isPlaceholderMemoryCacheOnly: Boolean,
) : ImageResult() {

   /**
    * drawable is compared with its own equals, which for a Drawable that doesn't override it means
    * identity.
    */
   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      return other is SuccessResult &&
         drawable == other.drawable &&
         request == other.request &&
         dataSource == other.dataSource &&
         cacheKey == other.cacheKey &&
         diskCacheKey == other.diskCacheKey &&
         isSampled == other.isSampled &&
         isPlaceholderMemoryCacheOnly == other.isPlaceholderMemoryCacheOnly
   }

   override fun hashCode(): Int {
      var result = drawable.hashCode()
      result = 31 * result + request.hashCode()
      result = 31 * result + dataSource.hashCode()
      result = 31 * result + (cacheKey?.hashCode() ?: 0)
      result = 31 * result + (diskCacheKey?.hashCode() ?: 0)
      result = 31 * result + isSampled.hashCode()
      result = 31 * result + isPlaceholderMemoryCacheOnly.hashCode()
      return result
   }
}
