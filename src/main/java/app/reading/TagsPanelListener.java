package app.reading;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel;

import articles2.ConfigLoader;
import app.article2.Tag;
import json.JsonUtils;

/**
 * Shared class: it handles tag clicks for an article view, and as a function parses a service's
 * config JSON. (Variant 1, the in-app messaging library's campaign stream that the shrinker had
 * merged into this class, is left out: that library is not served and no app code asks for it.)
 */
public final class TagsPanelListener implements TagsPanel.TagClickListener, io.reactivex.functions.Function {

    public final int variant;

    public final Object owner;

    public TagsPanelListener(int variant, Object owner) {
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public void onTagClick(Tag tag) {
        // Tag clicks expect the owner to be an ArticleDetailsView.
        ArticleDetailsView articleDetailsView = ( ArticleDetailsView ) this.owner;
        // The tag goes to the view's host as a home feed section, so the feed opens that tag.
        articleDetailsView.getListener().onSectionClicked(new HomeFeedSection(tag));
    }

    @Override
    public Object apply(Object json) {
        // The owner is the Service whose config is parsed.
        switch (this.variant) {
            default:
                {
                    // Builds a ConfigLoader from service config JSON, falling back to 0 or empty
                    // strings for missing keys.
                    JsonElement element = (JsonElement) json;
                    ConfigLoader config = new ConfigLoader();
                    config.pageViewDebounceTimeout = JsonUtils.getInt(element, "config.analytics.PageViewDebounceTimeout", 0);
                    config.name = JsonUtils.getString(element, "config.imageServer.download.url", "");
                    config.name = JsonUtils.getString(element, "config.imageServer.download.url", "");
                    // Example: baseUrl "h/" with providerId "AB" gives "h/ab/"; if both are
                    // missing the result is "/".
                    config.endpoint = JsonUtils.getString(element, "config.radio.baseUrl", "")
                            + JsonUtils.getString(element, "config.radio.providerId", "").toLowerCase() + "/";
                    // The service name comes from the owning Service.
                    config.serviceId = ((Service) owner).getName();
                    config.configJson = JsonUtils.getElement("config", element);
                    return config;
                }
        }
    }
}
