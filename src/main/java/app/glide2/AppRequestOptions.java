/*
 * Extends Glide's RequestOptions so each chained option call returns AppRequestOptions, in the
 * same way AppRequestBuilder does for requests. AppRequestManager.u() relies on applyOptions() to
 * turn a plain RequestOptions into this type before storing it. The overrides call the superclass
 * and cast, except I(), which calls transform(transformation, true), and p(), which sets the
 * inherited field u and returns this.
 */
package app.glide2;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings("checkstyle:all")
public final class AppRequestOptions extends RequestOptions {

    @Override
    public final <Y> AppRequestOptions set(Option<Y> option, Y value) {
        // Every cast here is unchecked and throws ClassCastException only if the superclass method
        // returns something other than an AppRequestOptions.
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public final AppRequestOptions signature(Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override
    public final AppRequestOptions D() {
        return (AppRequestOptions) super.D();
    }

    @Override
    public final AppRequestOptions theme(Resources.Theme theme) {
        return (AppRequestOptions) super.theme(theme);
    }

    @Override
    public final AppRequestOptions I(Transformation transformation) {
        // The transformation goes through transform(transformation, true) rather than super.I(),
        // the same route AppRequestBuilder.I() takes.
        return (AppRequestOptions) transform(transformation, true);
    }

    @Override
    public final AppRequestOptions L() {
        return (AppRequestOptions) super.L();
    }

    /**
     * Applies the given options on top of these options.
     *
     * @param options The options to copy settings from.
     * @return This object with its fields modified.
     */
    public final AppRequestOptions applyOptions(BaseRequestOptions<?> options) {
        // applyOptions() and apply() make the same super.apply() call. The separately named method
        // gives AppRequestManager a name of its own to call when it converts options.
        return (AppRequestOptions) super.apply(options);
    }

    @Override
    public final AppRequestOptions apply(BaseRequestOptions<?> options) {
        // Overriding apply() with a covariant return means inherited callers of apply() also get
        // an AppRequestOptions back.
        return (AppRequestOptions) super.apply(options);
    }

    @Override
    public final AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public final AppRequestOptions clone() {
        // clone() returns what super.d_5() returns, so clone() and d_5() here share one path.
        return (AppRequestOptions) super.d_5();
    }

    @Override
    public final AppRequestOptions d_5() {
        return (AppRequestOptions) super.d_5();
    }

    @Override
    public final AppRequestOptions decode(Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @Override
    public final AppRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final AppRequestOptions g() {
        return (AppRequestOptions) super.g();
    }

    @Override
    public final AppRequestOptions downsample(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @Override
    public final AppRequestOptions i(int value) {
        return (AppRequestOptions) super.i(value);
    }

    @Override
    public final AppRequestOptions k(fp.a_2 value) {
        return (AppRequestOptions) super.k(value);
    }

    @Override
    public final AppRequestOptions p() {
        // Sets the flag u directly and returns this, bypassing the superclass method, so chaining
        // keeps the same object.
        u = true;
        return this;
    }

    @Override
    public final AppRequestOptions q() {
        return (AppRequestOptions) super.q();
    }

    @Override
    public final AppRequestOptions r() {
        return (AppRequestOptions) super.r();
    }

    @Override
    public final AppRequestOptions s() {
        return (AppRequestOptions) super.s();
    }

    @Override
    public final AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    public final AppRequestOptions v(int value) {
        return (AppRequestOptions) super.v(value);
    }

    @Override
    public final AppRequestOptions w(Drawable drawable) {
        return (AppRequestOptions) super.w(drawable);
    }

    @Override
    public final AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }
}
