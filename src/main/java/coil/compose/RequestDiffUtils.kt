/*
 * Provides one shared comparator for image requests. Two requests count as equal when they are the
 * same instance or when they agree on twenty listed properties. The hash is built from the same
 * properties in the same order, so requests judged equal also hash equally, as long as each
 * property's equals and hashCode agree.
 */
package coil.compose

import app.imageload.ImageRequest

object RequestDiffUtils {

    @JvmField
    val requestComparator: RegionHighlight<ImageRequest> = RequestComparator()

    /**
     * Compares and hashes [ImageRequest]s over the same fixed set of their properties.
     */
    private class RequestComparator : RegionHighlight<ImageRequest> {

        // The identity check skips the property comparisons for the same object, and otherwise the
        // && chain stops at the first differing property. Any property that contentHash hashes
        // must also be compared here, or two equal requests could get different hashes.
        override fun areContentsEqual(
            oldItem: ImageRequest,
            newItem: ImageRequest
        ): Boolean = oldItem === newItem || (
                oldItem.context == newItem.context &&
                        oldItem.data == newItem.data &&
                        oldItem.placeholderMemoryCacheKey == newItem.placeholderMemoryCacheKey &&
                        oldItem.memoryCacheKey == newItem.memoryCacheKey &&
                        oldItem.diskCacheKey == newItem.diskCacheKey &&
                        oldItem.bitmapConfig == newItem.bitmapConfig &&
                        oldItem.colorSpace == newItem.colorSpace &&
                        oldItem.transformations == newItem.transformations &&
                        oldItem.headers == newItem.headers &&
                        oldItem.allowConversionToBitmap == newItem.allowConversionToBitmap &&
                        oldItem.allowHardware == newItem.allowHardware &&
                        oldItem.allowRgb565 == newItem.allowRgb565 &&
                        oldItem.premultipliedAlpha == newItem.premultipliedAlpha &&
                        oldItem.memoryCachePolicy == newItem.memoryCachePolicy &&
                        oldItem.diskCachePolicy == newItem.diskCachePolicy &&
                        oldItem.networkCachePolicy == newItem.networkCachePolicy &&
                        oldItem.sizeResolver == newItem.sizeResolver &&
                        oldItem.scale == newItem.scale &&
                        oldItem.precision == newItem.precision &&
                        oldItem.parameters == newItem.parameters
                )

        // Folds each property's hash in with the usual multiply-by-31 scheme, in the same order as
        // areContentsEqual, and Int overflow simply wraps around. For example, two fields hashing
        // to 1 and 2 would give 31 * 1 + 2 = 33.
        override fun contentHash(request: ImageRequest): Int = request.run {
            var result = context.hashCode()
            result = 31 * result + data.hashCode()
            result = 31 * result + placeholderMemoryCacheKey.hashCode()
            result = 31 * result + memoryCacheKey.hashCode()
            result = 31 * result + diskCacheKey.hashCode()
            result = 31 * result + bitmapConfig.hashCode()
            result = 31 * result + colorSpace.hashCode()
            result = 31 * result + transformations.hashCode()
            result = 31 * result + headers.hashCode()
            result = 31 * result + allowConversionToBitmap.hashCode()
            result = 31 * result + allowHardware.hashCode()
            result = 31 * result + allowRgb565.hashCode()
            result = 31 * result + premultipliedAlpha.hashCode()
            result = 31 * result + memoryCachePolicy.hashCode()
            result = 31 * result + diskCachePolicy.hashCode()
            result = 31 * result + networkCachePolicy.hashCode()
            result = 31 * result + sizeResolver.hashCode()
            result = 31 * result + scale.hashCode()
            result = 31 * result + precision.hashCode()
            result = 31 * result + parameters.hashCode()
            result
        }
    }
}
