/*
 * Turns an image request and a resolved target size into decode options, then adjusts those
 * options just before loading based on hardware-bitmap availability and network state.
 * createOptions picks the bitmap config, precision and RGB_565 permission, using isConfigAllowed
 * and hardwareStrategy to drop hardware configs the target can't use. finalizeOptions then
 * corrects that result. hardwareStrategy is chosen once per instance from the SDK level and
 * HardwareFlags. The companion builds the error result for a failed load.
 */
package app.imageload

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.os.Build

import coil.ImageLoader
import ui.viewsize.Dimension
import app.imageload.Precision
import ui.viewsize.Size
import ui.image.ViewTarget
import app.imageutil.AllowAllStrategy
import app.imageutil.ApiLimitedStrategy
import app.imageutil.HardwareConfigs
import app.imageutil.HardwareFlags
import app.imageutil.HardwareStrategy
import app.imageutil.ImageOptionsHelper
import app.imageutil.NetworkObserver
import app.imageutil.isHardware

import coil.request.NullRequestDataException

class RequestHelper(
   val imageLoader: ImageLoader,
   val mutex: NetworkObserver
) {

   // API 26 and 27 get their own strategy; below 26 or when the flag is set, hardware bitmaps are not allowed.
   val hardwareStrategy: HardwareStrategy = when {
      Build.VERSION.SDK_INT < 26 || HardwareFlags.enabled -> ApiLimitedStrategy(false)
      Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27 -> AllowAllStrategy()
      else -> ApiLimitedStrategy(true)
   }

   /**
    * Example: a request with a transformation and a config outside
    * HardwareConfigs.transformationConfigs decodes as ARGB_8888. A hardware config that passes
    * that step still drops to ARGB_8888 if isConfigAllowed rejects it or the strategy refuses
    * hardware at this size.
    */
   fun createOptions(request: ImageRequest, size: Size): ImageOptions {
      val requestedConfig = if (request.transformations.isEmpty() || request.bitmapConfig in HardwareConfigs.transformationConfigs) {
         request.bitmapConfig
      } else {
         Bitmap.Config.ARGB_8888
      }
      val bitmapConfig: Bitmap.Config = if (requestedConfig.isHardware &&
         (!isConfigAllowed(request, requestedConfig) || !hardwareStrategy.isHardwareAllowed(size))
      ) {
         Bitmap.Config.ARGB_8888
      } else {
         requestedConfig
      }

      // If either side is Dimension.Original, the request's precision is ignored and FIT is used.
      val precision = if (size.width != Dimension.Original && size.height != Dimension.Original) {
         request.precision
      } else {
         Precision.FIT
      }

      // RGB_565 is allowed only when the request permits it, no transformation runs, and the
      // chosen config is not ALPHA_8.
      val allowRgb565 = request.allowRgb565 && request.transformations.isEmpty() && bitmapConfig != Bitmap.Config.ALPHA_8

      val colorSpace : ColorSpace? = request.colorSpace

      return ImageOptions(
         context = request.context,
         bitmapConfig = bitmapConfig,
         colorSpace = colorSpace,
         size = size,
         precision = precision,
         allowInexactSize = ImageOptionsHelper.allowInexactSize(request),
         allowRgb565 = allowRgb565,
         premultipliedAlpha = request.premultipliedAlpha,
         headers = request.headers,
         tags = request.tags,
         parameters = request.parameters,
         diskCacheKey = request.diskCacheKey,
         memoryCachePolicy = request.memoryCachePolicy,
         diskCachePolicy = request.diskCachePolicy,
         networkCachePolicy = request.networkCachePolicy,
      )
   }

   fun finalizeOptions(options: ImageOptions): ImageOptions {
      var newOptions = options
      // fix records whether the hardware fallback changed anything. When nothing changed, the
      // caller gets back the same instance it passed in.
      var fix = false

      // Fall back to a software config when hardware bitmaps can't be used now.
      if (options.bitmapConfig.isHardware && !hardwareStrategy.isHardwareAvailable()) {
         newOptions = newOptions.copy(bitmapConfig = Bitmap.Config.ARGB_8888)
         fix = true
      }

      // Don't read from the network while offline.
      if (options.networkCachePolicy.readEnabled) {
         // Locking on the observer keeps the refresh and the isOnline read together, so another
         // thread doing the same can't interleave between them.
         val connected = synchronized(mutex) {
            mutex.refresh()
            mutex.isOnline
         }
         if (!connected) {
            // This copies newOptions rather than options, so any hardware fallback made above is
            // kept.
            return newOptions.copy(networkCachePolicy = CachePolicy.DISABLED)
         }
      }

      return if (fix) newOptions else options
   }

   fun isConfigAllowed(request: ImageRequest, bitmapConfig: Bitmap.Config): Boolean {
      // Software configs always pass. A hardware config needs the request to allow hardware and,
      // for a view target, a view that is either not yet attached or attached to a
      // hardware-accelerated window.
      if (!bitmapConfig.isHardware) return true
      if (!request.allowHardware) return false
      return when (val target = request.target) {
         is ViewTarget -> {
            val view = target.view
            !view.isAttachedToWindow || view.isHardwareAccelerated
         }
         else -> true
      }
   }

   companion object {
      /**
       * A NullRequestDataException prefers the fallback drawable and uses the error drawable only
       * when no fallback resolves. Any other failure uses the error drawable, which may also
       * resolve to null.
       */
      fun createErrorResult(request: ImageRequest, exc: Throwable): ErrorResult = when (exc) {
         is NullRequestDataException -> {
            val drawable = ImageOptionsHelper.resolveDrawable(request, request.fallbackDrawable, request.fallbackResId, request.defaults.fallback)
               ?: ImageOptionsHelper.resolveDrawable(request, request.errorDrawable, request.errorResId, request.defaults.error)

            ErrorResult(
               drawable = drawable,
               request = request,
               throwable = exc)
         }
         else -> ErrorResult(
            drawable = ImageOptionsHelper.resolveDrawable(request, request.errorDrawable, request.errorResId, request.defaults.error),
            request = request,
            throwable = exc)
      }

   }
}
