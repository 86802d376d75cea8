/*
 * Glide model loader that accepts every PdfImageLoaderModel and returns load data keyed by the
 * image id, with a PdfSliceFetcher built for the requested width and height supplying the stream.
 */
package app.pdf.image

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

class PdfImageModelLoader : ModelLoader<PdfImageLoaderModel, java.io.InputStream> {
    override fun buildLoadData(model: PdfImageLoaderModel, width: Int, height: Int, options: Options) = ModelLoader.LoadData(ObjectKey(model.image.id), PdfSliceFetcher(model, width, height))
    override fun handles(pdfImageLoaderModel: PdfImageLoaderModel) = true
}
