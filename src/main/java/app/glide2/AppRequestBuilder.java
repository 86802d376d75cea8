/*
 * Extends Glide's RequestBuilder so every chained option call hands back an AppRequestBuilder
 * instead of the base type, letting callers keep chaining without losing the subtype. Most
 * overrides call the superclass method and cast its result. A few take another route: I() goes
 * through transform(transformation, true), the load overloads and Y() go through a0(), and p()
 * sets the inherited field u itself. Instances come from AppRequestManager.as(), which passes its
 * Glide instance, itself, the transcode class and its context to the four-argument constructor.
 */
package app.glide2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * A {@link RequestBuilder} whose chained calls keep returning {@link AppRequestBuilder}.
 */
@SuppressWarnings({
        "PMD", "checkstyle:all"
})
public final class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    @Override
    public final <Y> AppRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // The cast is unchecked. It compiles for any return value and throws ClassCastException
        // only if the superclass hands back an object that is not an AppRequestBuilder; every cast
        // below works the same way.
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> signature(Key key) {
        return (AppRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> D() {
        return (AppRequestBuilder<TranscodeType>) super.D();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> theme(Resources.Theme theme) {
        return (AppRequestBuilder<TranscodeType>) super.theme(theme);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> I(Transformation transformation) {
        // Calls transform(transformation, true) directly rather than super.I(), so the
        // transformation goes through the two-argument transform with true as its flag.
        return (AppRequestBuilder<TranscodeType>) transform(transformation, true);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> K(Transformation[] transformations) {
        return (AppRequestBuilder<TranscodeType>) super.K(transformations);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> L() {
        return (AppRequestBuilder<TranscodeType>) super.L();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> M(RequestListener requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.M(requestListener);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> O_2(BaseRequestOptions options) {
        return (AppRequestBuilder<TranscodeType>) super.O_2(options);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> Q_2() {
        return (AppRequestBuilder<TranscodeType>) super.Q_2();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> U(RequestListener requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.U(requestListener);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> V() {
        return (AppRequestBuilder<TranscodeType>) super.V();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> W(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.W(drawable);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> load(File file) {
        // File, String and Object models all go through a0(), so load(File), load(String) and Y()
        // differ only in the static type of the model they pass.
        return (AppRequestBuilder<TranscodeType>) a0(file);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> Y(Object object) {
        return (AppRequestBuilder<TranscodeType>) a0(object);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> load(String string) {
        return (AppRequestBuilder<TranscodeType>) a0(string);
    }

    @Override
    public AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        // apply() delegates to super.O_2() rather than super.apply(), so it gives the same result
        // as O_2(options) above.
        return (AppRequestBuilder<TranscodeType>) super.O_2(options);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> clone() {
        // clone() returns what super.Q_2() returns, as do Q_2() and d_5(), so all three share one
        // path.
        return (AppRequestBuilder<TranscodeType>) super.Q_2();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> d_5() {
        return (AppRequestBuilder<TranscodeType>) super.Q_2();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> d0(RequestBuilder requestBuilder) {
        return (AppRequestBuilder<TranscodeType>) super.d0(requestBuilder);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> transition(
            TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The wildcard ? super TranscodeType matches the superclass signature, so transition
        // options written for a supertype of the transcode type are accepted too.
        return (AppRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> g() {
        return (AppRequestBuilder<TranscodeType>) super.g();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> i(int value) {
        return (AppRequestBuilder<TranscodeType>) super.i(value);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> k(fp.a_2 value) {
        return (AppRequestBuilder<TranscodeType>) super.k(value);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> l() {
        return (AppRequestBuilder<TranscodeType>) super.l();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> format(DecodeFormat format) {
        return (AppRequestBuilder<TranscodeType>) super.format(format);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> p() {
        // Sets the inherited flag u and returns this without calling the superclass method, so no
        // cast is needed and the same object keeps being chained.
        u = true;
        return this;
    }

    @Override
    public final AppRequestBuilder<TranscodeType> q() {
        return (AppRequestBuilder<TranscodeType>) super.q();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> r() {
        return (AppRequestBuilder<TranscodeType>) super.r();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> s() {
        return (AppRequestBuilder<TranscodeType>) super.s();
    }

    @Override
    public final AppRequestBuilder<TranscodeType> override(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> v(int value) {
        return (AppRequestBuilder<TranscodeType>) super.v(value);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> w(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.w(drawable);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> priority(Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    /**
     * Not meant to be used; always fails with a {@link NullPointerException}.
     */
    public AppRequestBuilder() {
        // Java requires the superclass constructor call before any other statement, so four nulls
        // are passed only to satisfy that rule before the throw.
        super(null, null, null, null);
        throw null;
    }

    public AppRequestBuilder(Glide glide, RequestManager requestManager,
            Class<TranscodeType> transcodeClass, Context context) {
        // All four arguments go straight to RequestBuilder. AppRequestManager.as() supplies its
        // own Glide instance and context, itself as the manager, and the requested resource class.
        super(glide, requestManager, transcodeClass, context);
    }
}
