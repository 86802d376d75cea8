/*
 * Holds an article author's name, channel id, creation date and icon URL; the Gson annotations map
 * them to server keys, and parseAuthor builds one from an article's JSON. The date getters format
 * created, which must be set.
 */
package app.article2;

import android.text.format.DateFormat;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.di5.AppRoot;
import json.JsonUtils;
import datetime.DateParser;
import app.logging.Logger2;

public class Author {
    @Expose
    @SerializedName(value = "CreatorName")
    private String creatorName;

    @Expose
    @SerializedName(value = "ChannelId")
    private String channelId;

    @Expose
    @SerializedName(value = "Created")
    private Date created;

    @Expose
    @SerializedName(value = "IconUrl")
    private String iconUrl;


    /**
     * Returns null when the root has no "author" object. Name, channel id and icon come from its
     * "name", "profileId" and "imageId", and the icon URL is built with Article2.buildRegionUrl
     * and the service id. The date is read from the root's "date", not from the author object; a
     * parse failure is logged and leaves created null.
     */
    public static Author parseAuthor(JsonObject root) {
        Author rc = null;
        String date;

        JsonObject authorJson = JsonUtils.getObject("author", root);
        if (authorJson != null) {
            String name = JsonUtils.getString(authorJson, "name", (String) null);
            String channelId = JsonUtils.getString(authorJson, "profileId", (String) null);
            String iconName = JsonUtils.getString(authorJson, "imageId", (String) null);
            rc = new Author();
            rc.channelId = channelId;
            rc.creatorName = name;
            rc.iconUrl = Article2.buildRegionUrl(Article2.getServiceId(), iconName);

            date = JsonUtils.getString(root, "date", (String) null);
            if (date != null) {
                try {
                    rc.created = DateParser.parse(date);
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }
        }

        return rc;
    }


    public String getChannelId() {
        return this.channelId;
    }

    public Date getCreated() {
        return this.created;
    }

    public String getMediumDate() {
        return DateFormat.getMediumDateFormat(AppRoot.getInstance().context).format(this.created);
    }

    /**
     * Formats created with a new SimpleDateFormat on each call; with "yyyyMMdd", as buildPath
     * uses, the result has eight digits.
     */
    public String formatDate(String format, Locale locale) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);

        return sdf.format(created);
    }

    public String getCreatorName() {
        return this.creatorName;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }
}
