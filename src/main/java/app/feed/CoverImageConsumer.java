/*
 * Receives a cover URL for a publication card and starts the Glide loads into its holder. An empty
 * URL is ignored. While the holder's cover is unmeasured it first starts a low-resolution request
 * into CoverTarget to learn the proportions, then loads the full thumbnail into ThumbnailTarget,
 * using a small blurred version as its preview.
 */
package app.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.imageloader.IssueThumbnailParams;
import app.imageloader.SizeSnapper;
import app.loader.ImageGlideModule;
import app.loader.ThumbnailCacheKey;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import io.reactivex.functions.Consumer;

import java.util.concurrent.Executor;

public final class CoverImageConsumer implements Consumer<String> {
    public final CalriLorHolder holder;
    public final Context context;
    public final IssueThumbnailParams options;
    public final boolean animated;

    public CoverImageConsumer(CalriLorHolder holder, Context context, IssueThumbnailParams options, boolean animated) {
        this.holder = holder;
        this.context = context;
        this.options = options;
        this.animated = animated;
    }

    @Override
    public final void accept(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {

            // Cancels any earlier sizing load so its result cannot overwrite the new cover's size.
            ImageGlideModule.clearTarget(context, holder.coverTarget);
            holder.coverTarget = null;

            Executor executor = com.bumptech.glide.util.Executors.mainThreadExecutor();
            ThumbnailCacheKey blurredImageKey = null;
            // Zero width means the cover's proportions are not yet known.
            if (holder.coverBounds.width() == 0) {
                // Low-resolution request used to learn the cover's proportions
                IssueThumbnailParams blurredParams = (IssueThumbnailParams) options.clone();
                blurredParams.sampleSize = SizeSnapper.snapToScaleStep(1);
                String query = blurredParams.buildQuery();
                ThumbnailCacheKey key = ThumbnailCacheKey.create(coverUrl, query);

                RequestBuilder<Drawable> logoRequest = Glide.with(context).load(key);
                holder.coverTarget = new CoverTarget(holder);
                logoRequest.into(holder.coverTarget);

                // Reuses the clone at a coarser snapped sample size to build the key for the
                // preview image.
                blurredParams.sampleSize = SizeSnapper.snapToScaleStep(80);
                blurredImageKey = ThumbnailCacheKey.create(coverUrl, blurredParams.buildQuery());
            }

            String normalParamsQuery = options.buildQuery();
            ThumbnailCacheKey normalParamsKey = ThumbnailCacheKey.create(coverUrl, normalParamsQuery);

            // When the cover was already measured blurredImageKey is null and the thumbnail
            // request carries no preview key.
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(context)
                    .load(normalParamsKey)
                    .thumbnail(Glide.with(context).load(blurredImageKey));
            holder.thumbnailTarget = new ThumbnailTarget(holder, animated);
            thumbnailRequest.into(holder.thumbnailTarget);
        }
    }
}
