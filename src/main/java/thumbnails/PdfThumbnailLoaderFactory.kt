/*
 * Lets Glide load PdfThumbnailKey models as InputStreams by handing it the PDF page loader.
 */
package thumbnails

import app.pdf.PdfImageLoader
import app.pdf.PdfThumbnailKey
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

/** Gives Glide the loader that renders PDF page thumbnails. */
class PdfThumbnailLoaderFactory : ModelLoaderFactory<PdfThumbnailKey, InputStream> {
    /**
     * Each build makes a new loader; multiFactory is not used.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<PdfThumbnailKey, InputStream> = PdfImageLoader()

    override fun teardown() {
    }
}
