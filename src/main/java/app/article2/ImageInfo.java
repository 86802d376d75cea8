/*
 * Reads an image's size and URLs from JSON, accepting either the capitalised or the lower-case key
 * for each; a missing size is -1 and a missing URL null.
 */
package app.article2;

import com.google.gson.JsonObject;

import json.JsonUtils;

public final class ImageInfo {
    public final int width;
    public final int height;
    public final String url;
    public final String thumbnailUrl;

    public ImageInfo(JsonObject root) {
        width = JsonUtils.getInt(root, -1, "Width", "width");
        height = JsonUtils.getInt(root, -1, "Height", "height");
        JsonUtils.getString(root, null, "Title", "caption");

        url = JsonUtils.getString(root, null, "Url", "url");
        thumbnailUrl = JsonUtils.getString(root, null, "ThumbnailUrl", "thumbnail");
    }
}
