/*
 * Shows loaded drawables in an image view and lets an animatable drawable run only between
 * lifecycle start and stop. Load start, failure and success all send their drawable through one
 * path that stops the old animation, swaps the image and then starts or stops the new one. The
 * lifecycle callbacks flip a started flag and apply it to whatever drawable is showing. Equality
 * and hashing depend only on the view, so two targets on the same view are treated as one.
 */
package ui.image

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import target.ImageTarget

/**
 * A view target that shows drawables in an [ImageView] and runs an animated drawable
 * only while the lifecycle is started.
 */
class AnimatedImageViewTarget(
    imageView: AppCompatImageView
) : ViewTarget, ImageTarget, DefaultLifecycleObserver {

    val imageView: ImageView = imageView

    /**
     * Holds the last lifecycle signal and stays false until onStart has been called.
     */
    var started = false

    override fun getView(): View {
        return imageView
    }

    override fun getDrawable(): Drawable? {
        return imageView.drawable
    }

    override fun onStart(owner: LifecycleOwner) {
        started = true
        updateAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
        started = false
        updateAnimation()
    }

    override fun onLoadStarted(drawable: Drawable?) {
        setResourceInternal(drawable)
    }

    override fun onLoadFailed(drawable: Drawable?) {
        setResourceInternal(drawable)
    }

    override fun onResourceReady(drawable: Drawable?) {
        setResourceInternal(drawable)
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is AnimatedImageViewTarget && imageView == other.imageView)
    }

    override fun hashCode(): Int {
        return imageView.hashCode()
    }

    fun updateAnimation() {
        val drawable = imageView.drawable
        // Drawables that are not Animatable are left alone.
        val animatable = drawable as? Animatable ?: return
        if (started) {
            animatable.start()
        } else {
            animatable.stop()
        }
    }

    fun setResourceInternal(drawable: Drawable?) {
        val current = imageView.drawable
        val animatable = current as? Animatable
        // Stopping the old drawable first means a replaced animation never keeps running after it
        // leaves the view.
        animatable?.apply { stop() }
        imageView.setImageDrawable(drawable)
        // A new animated drawable set before onStart stays stopped until start arrives.
        updateAnimation()
    }
}
