/*
 * Glide factory that builds a new PdfImageModelLoader on each call; it has no fields, so teardown
 * and memory trimming are empty.
 */
package app.pdf.image

import app.memory.MemoryTrimmable
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

class PdfImageModelLoaderFactory : ModelLoaderFactory<PdfImageLoaderModel, java.io.InputStream>, MemoryTrimmable {
    override fun onTrimMemoryLevel(level:Int) {
    }

    override fun build(multiFactory: MultiModelLoaderFactory) = PdfImageModelLoader()

    override fun teardown() {
    }
}
