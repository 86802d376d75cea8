/*
 * A Glide ModelLoader that accepts every PdfThumbnailKey and hands each load to a
 * PdfThumbnailFetcher along with the requested width and height.
 */
package app.pdf

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.Options
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

class PdfImageLoader : ModelLoader<PdfThumbnailKey, InputStream> {
    override fun buildLoadData(model: PdfThumbnailKey, width: Int, height: Int,
                               options: Options): ModelLoader.LoadData<InputStream> {
        // The cache key is built from model.page alone.
        return ModelLoader.LoadData<InputStream>(ObjectKey(model.page), PdfThumbnailFetcher(model, width, height))
    }

    override fun handles(pdfImageLoaderModel: PdfThumbnailKey): Boolean {
        return true
    }
}
