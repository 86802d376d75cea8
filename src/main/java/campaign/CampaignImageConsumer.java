/*
 * When a ConfigLoader arrives, makes the campaign's background image URL absolute, then loads it
 * with Glide through a CoverTransformation into the fragment's background view.
 */
package campaign;

import com.evsanor.pressreader.android.campaigns.CampaignFragment;

import app.di5.AppRoot;

import articles2.CampaignModel;
import articles2.ConfigLoader;

import io.reactivex.functions.Consumer;

/**
 * Resolves a relative campaign image URL against the received config and loads it with Glide.
 */
public final class CampaignImageConsumer
        implements Consumer {
    public final CampaignFragment fragment;
    public final CampaignModel campaign;

    public CampaignImageConsumer(CampaignFragment fragment, CampaignModel campaign) {
        this.fragment = fragment;
        this.campaign = campaign;
    }

    @Override
    public final void accept(Object config) {
        ConfigLoader loader = (ConfigLoader) config;
        CampaignFragment f = fragment;
        CampaignModel c = campaign;
        
        // A URL not starting with http gets the loader's name prefixed, so name "base/" and
        // "img.png" give "base/img.png". The result is written back into the campaign object
        // itself.
        if (!c.backgroundImageUrl.startsWith("http")) {
            c.backgroundImageUrl = loader.name + c.backgroundImageUrl;
        }

        // Glide is bound to the application context here, not to the fragment.
        com.bumptech.glide.Glide.with(AppRoot.getInstance().appContext)
            .load(c.backgroundImageUrl)
            .apply(
                com.bumptech.glide.request.RequestOptions.bitmapTransform(new imaging.CoverTransformation())
            )
            .into(f.backgroundView);
    }
}
