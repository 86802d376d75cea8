/*
 * Loads a gift card's background image after configuration arrives. A relative image URL gets the
 * configured subject name prefixed and is saved back into the model. The URL is then stored as
 * lastImageUrl and loaded through Glide with a CoverTransformation.
 */
package app.feed;

import articles2.ConfigLoader;
import app.di5.AppRoot;
import com.bumptech.glide.Glide;
import io.reactivex.functions.Consumer;
import imaging.CoverTransformation;

public final class LogoConsumer implements Consumer<ConfigLoader> {
    public final GiftCardViewHolder holder;

    public LogoConsumer(GiftCardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void accept(ConfigLoader config) {
        // The prefix test also matches https; e.g. "/img/a.png" becomes the subject name followed
        // by "/img/a.png".
        if (!holder.model.customImageUrl.startsWith("http")) {
            holder.model.customImageUrl = ConfigLoader.getSubject().getValue().name + holder.model.customImageUrl;
        }

        holder.lastImageUrl = holder.model.customImageUrl;
        Glide.with(AppRoot.getInstance().appContext)
                .load(holder.model.customImageUrl)
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new CoverTransformation()))
                .into(holder.background);
    }
}
