/*
 * Glide model loader that turns every RxUrlLoadModel into an HttpUrlFetcher keyed by the model's
 * objectKey, so two models with equal keys share cached results whatever URL their Single emits.
 */
package app.remote

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

class UrlLoaderFactory : ModelLoader<RxUrlLoadModel, InputStream> {
    /**
     * Width, height and options affect neither the fetch nor its key.
     */
    override fun buildLoadData(model: RxUrlLoadModel, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? =
            ModelLoader.LoadData(ObjectKey(model.objectKey), HttpUrlFetcher(model))

    /**
     * Claims every RxUrlLoadModel, with no check on its contents.
     */
    override fun handles(model: RxUrlLoadModel) = true
}
