/*
 * Registers with Glide as the factory for RxUrlLoadModel to InputStream loads.
 */
package network

import app.remote.RxUrlLoadModel
import app.remote.UrlLoaderFactory
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

/** Gives Glide the loader of URL models whose URL comes from a Single. */
class UrlLoadModelLoaderFactory : ModelLoaderFactory<RxUrlLoadModel, InputStream> {
    /**
     * A new UrlLoaderFactory is built on each call; the multi-factory is not used.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<RxUrlLoadModel, InputStream> = UrlLoaderFactory()

    /**
     * Nothing to release.
     */
    override fun teardown() {
    }
}
