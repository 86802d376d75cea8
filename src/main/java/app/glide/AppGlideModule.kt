/*
 * Registers three Glide model loaders when Glide builds its registry, so PDF image models, PDF
 * thumbnail keys and URL load models can each be fetched as an InputStream.
 */
package app.glide

import android.content.Context
import app.pdf.PdfThumbnailKey
import app.pdf.image.PdfImageLoaderModel
import app.pdf.image.PdfImageModelLoaderFactory
import app.remote.UrlLoadModel
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import glidemodule.BaseGlideModule
import java.io.InputStream
import loaders.UrlLoaderFactory
import thumbnails.PdfThumbnailLoaderFactory

class AppGlideModule : BaseGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // append places each loader after any already registered for the same model and data
        // types, so earlier registrations are tried first.
        registry.append(PdfImageLoaderModel::class.java, InputStream::class.java, PdfImageModelLoaderFactory())
        registry.append(PdfThumbnailKey::class.java, InputStream::class.java, PdfThumbnailLoaderFactory())
        registry.append(UrlLoadModel::class.java, InputStream::class.java, UrlLoaderFactory())
    }
}
