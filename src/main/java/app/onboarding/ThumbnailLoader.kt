/*
 * Waits until a view is about to draw, so its laid-out width can set the thumbnail size, and then
 * passes the request to the listener. The view's tag records which newspaper the view is bound to.
 * Requests and results for a view that has since been rebound are dropped.
 */
package app.onboarding

import android.graphics.Bitmap
import android.view.View
import android.view.ViewTreeObserver
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import app.imageloader.IssueThumbnailParams
import app.imageloader.SizeSnapper

class ThumbnailLoader {
    interface ThumbnailRequestListener {
        fun onRequest(params: IssueThumbnailParams, bitmapCallback: (Bitmap) -> Unit)
    }

    var listener: ThumbnailRequestListener? = null
    fun loadThumbnail(view: View, newspaperInfo: NewspaperInfo, completion: (Bitmap) -> Unit) {
        val viewHash = newspaperInfo.hashCode()
        // Tagging the view with the newspaper's hash lets a later loadThumbnail call on the same
        // view replace this one.
        view.tag = viewHash
        // Waits for layout so the view width is known before requesting
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself straight away, so it runs once per call.
                view.viewTreeObserver.removeOnPreDrawListener(this)
                if (view.tag == viewHash) {
                    val params = IssueThumbnailParams(newspaperInfo)
                    // The view's width is snapped to a scale step by SizeSnapper before it is used
                    // as the size.
                    params.size = SizeSnapper.snapToScaleStep(view.width)
                    params.fromCache = false
                    val requestHash = newspaperInfo.hashCode()
                    view.tag = requestHash
                    // If no listener is set, no request is made and completion is never called.
                    listener?.onRequest(params) { image: Bitmap ->
                        if (view.tag == requestHash) {
                            completion(image)
                        }
                    }
                }
                // Returning true lets the current draw go ahead.
                return true
            }
        })
    }
}
