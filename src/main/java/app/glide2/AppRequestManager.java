/*
 * Makes Glide's RequestManager produce AppRequestBuilder instances by overriding as(), the one
 * place here that constructs builders, and by casting the results of the other builder-returning
 * calls. Options passed to u() are converted to AppRequestOptions first, so the stored options
 * keep that type.
 */
package app.glide2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * A {@link RequestManager} that hands out {@link AppRequestBuilder}s and always keeps its
 * request options as {@link AppRequestOptions}.
 */
@SuppressWarnings({
        "PMD", "checkstyle:all"
})
public final class AppRequestManager extends RequestManager {

    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final void u(RequestOptions options) {
        if (options instanceof AppRequestOptions) {
            super.u(options);
            return;
        }

        // Any other RequestOptions is layered onto a fresh AppRequestOptions through
        // applyOptions(). One that is already an AppRequestOptions takes the branch above and
        // skips this wrapping.
        super.u(new AppRequestOptions().applyOptions(options));
    }

    @Override
    public final AppRequestBuilder o() {
        return (AppRequestBuilder) super.o();
    }

    @Override
    public final AppRequestBuilder<Drawable> h() {
        // Goes through this class's as() rather than the superclass, so the builder is an
        // AppRequestBuilder and the raw cast holds.
        return (AppRequestBuilder) as(Drawable.class);
    }

    @Override
    public final AppRequestBuilder<Drawable> load(Drawable drawable) {
        return (AppRequestBuilder<Drawable>) super.load(drawable);
    }

    @Override
    public final AppRequestBuilder q(Object model) {
        return (AppRequestBuilder) super.q(model);
    }

    @Override
    public final AppRequestBuilder<Drawable> load(String string) {
        return (AppRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public final <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public final AppRequestBuilder g() {
        return (AppRequestBuilder) super.g();
    }
}
