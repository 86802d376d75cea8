/*
 * A home-feed variant of the radio page preview that does not use its parent's page and article
 * bookkeeping. Its fog is a plain dark layer the size of the whole preview, with no article
 * cut-out and no animation. It loads the image through a session built from the article, not by
 * page number.
 */
package com.evsanor.pressreader.android.radio.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff

import app.downloads.SessionInfoBuilder

import app.imageloader.ImageFileTask
import app.imageloader.ImageLoaderManager

import app.radio.preview.PreviewRefreshRunnable
import app.radio.preview.ServiceSessionProvider

import app.logging.Logger2

import app.radio.model.ArticleData

class HomeFeedRadioPagePreview: RadioPagePreview {
    companion object {
        internal const val DEFAULT_INDEX2 = 0
    }

    constructor(context: Context) : super(context)

    override fun updateFog() {
        try {
            // The old bitmap is recycled before it is replaced. A zero-sized view makes
            // createBitmap throw, and then the fog is cleared.
            fogBitmap?.recycle()
            fogBitmap = Bitmap.createBitmap(pagePreview.width, pagePreview.height, Bitmap.Config.ARGB_8888)
        } catch (ex: Throwable) {
            Logger2.error(ex)
            pagePreviewFog.setImageBitmap(null)
            return
        }

        fogBitmap?.let { bitmap ->
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            // Alpha 136 of 255 gives about 53% black over the image.
            canvas.drawARGB(136, 0, 0, 0)

            pagePreviewFog.setImageBitmap(bitmap)
        }
    }

    override fun showArticle(article: ArticleData) {
        pagePreviewFog.setImageBitmap(null)
        pagePreview.setImageBitmap(null)

        // An article without a service id gives no request, so the method returns with both images
        // cleared.
        val request = article.service?.id?.let {
            SessionInfoBuilder().build(ServiceSessionProvider(article))
        }
        // There is no current-page check here, unlike the parent, so every call reloads the image.
        ImageLoaderManager.getInstance().execute(ImageFileTask(pagePreview, request ?: return, PreviewRefreshRunnable(this)))
    }
}
