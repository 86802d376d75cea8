/*
 * Describes one home-feed section, built from a server JSON object, a tag, a plain title or a
 * Parcel, together with a map of page indexes. The JSON constructor picks the title, and sometimes
 * a subtitle, from type: string resources for types 0, 1, 3, 5 and 10, otherwise the name, with a
 * few known names swapped for resources. shouldDisplay hides types 5 and 9 and any section with an
 * empty title. writeToParcel and the Parcel constructor must keep the same order.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.article2.Tag;

import app.di5.AppRoot;

import com.google.gson.JsonObject;
import com.evsanor.theborneopost.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import json.JsonUtils;

import app.logging.Logger2;

public class HomeFeedSection implements Parcelable
{
    /**
     * Travels through the Parcel as a Serializable under the key "map" inside a Bundle.
     */
    public HashMap<Integer, List<Integer>> pageIndexMap = new HashMap();
    public final int type;
    public final String sectionId;
    public final Integer tagId;
    public final String name;
    public String locale;
    public final String title;
    public String subtitle;

    public HomeFeedSection(JsonObject json)
    {

        // type has no default, so the JSON must contain it.
        this.type = json.get("type").getAsInt();
        this.sectionId = JsonUtils.getString(json, "id", "");
        this.tagId = null;
        this.locale = JsonUtils.getString(json, "locale", "");
        this.name = JsonUtils.getString(json, "name", "");

        Context context = AppRoot.getInstance().appContext;
        switch (this.type) {
            case 0:
                this.title = context.getString(R.string.topnews_important);
                this.subtitle = context.getString(R.string.topnews_subtitle);
                break;
            case 1:
                this.title = context.getString(R.string.topnews_interesting);
                break;
            case 3:
                this.title = context.getString(R.string.topnews_morenews);
                String subtitle = null;
                if (this.locale != null) {
                    try {
                        // For "en-GB" the parts are en and GB, and the subtitle is the display
                        // country. For "fr" the subtitle is the locale's display name. A leading
                        // '-' takes the else path, and "en-" splits into one part. Its exception
                        // is logged, and the subtitle stays null.
                        if (this.locale.indexOf('-') > 0) {
                            String[] localeArray = this.locale.split("-");
                            subtitle = new Locale(localeArray[0], localeArray[1]).getDisplayCountry();
                        } else {
                            subtitle = new Locale(locale).getDisplayName();
                        }
                    } catch (Exception e) {
                        Logger2.error(e);
                    }
                }
                this.subtitle = subtitle;
                break;
            case 5:
                this.title = context.getString(R.string.topnews_sincelastvisit);
                break;
            case 10:
                this.title = context.getString(R.string.search_results);
                break;
            default:
                // name defaults to "", so the switch below never sees null from JSON. Names other
                // than the listed ones are used as the title unchanged.
                String title = this.name;
                switch(this.name) {
                    case "Recommended":
                        title = context.getString(R.string.recommended);
                        this.subtitle = context.getString(R.string.newsfeed_recommended_card_subtitle);
                        break;
                    // "Other" and "ReadersChoice" share the readers-choice title.
                    case "Other":
                    case "ReadersChoice":
                        title = context.getString(R.string.topnews_readerschoice);
                        break;
                    default:
                        break;
                }
                this.title = title;
        }
    }

    public HomeFeedSection(Tag tag)
    {
        // Tag sections are type 6 with id "tag-" plus the tag id, so tag 42 gives "tag-42". locale
        // and subtitle stay null.
        this.type = 6;
        this.sectionId = "tag-" + tag.getId();
        this.tagId = tag.getId();
        this.name = tag.getName();
        this.title = name;
    }

    /** The section's id (sectionId), the key its screens keep their state under. */
    public String getId() {
        return sectionId;
    }

    public HomeFeedSection(String title)
    {
        // Type -1 uses the given title as id, name and title alike.
        this.type = -1;
        this.sectionId = title;
        this.tagId = null;
        this.name = title;
        this.title = title;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public HomeFeedSection(Parcel in)
    {
        this.type = in.readInt();
        this.sectionId = in.readString();
        // A flag byte marks whether tagId follows, matching writeToParcel.
        if (in.readByte() == 0)
        {
            this.tagId = null;
        }
        else
        {
            this.tagId = in.readInt();
        }
        this.name = in.readString();
        this.locale = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        Bundle b = in.readBundle();
        pageIndexMap = (HashMap<Integer, List<Integer>>) b.getSerializable("map");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.type);
        dest.writeString(this.sectionId);
        if (this.tagId == null)
        {
            dest.writeByte((byte) 0);
        }
        else
        {
            dest.writeByte((byte) 1);
            dest.writeInt(this.tagId);
        }
        dest.writeString(this.name);
        dest.writeString(this.locale);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);

        Bundle b = new Bundle();
        b.putSerializable("map", pageIndexMap);
        dest.writeBundle(b);
    }

    public static final Parcelable.Creator<HomeFeedSection> CREATOR = new Parcelable.Creator<HomeFeedSection>()
    {
        @Override
        public HomeFeedSection createFromParcel(Parcel source)
        {
            return new HomeFeedSection(source);
        }

        @Override
        public HomeFeedSection[] newArray(int size)
        {
            return new HomeFeedSection[size];
        }
    };


    public boolean shouldDisplay() {
        // Type 5 is hidden even when it has a title, and so is an empty or null title.
        return this.type != 9 && this.type != 5 && !TextUtils.isEmpty(this.title);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomeFeedSection)) return false;
        HomeFeedSection section = (HomeFeedSection) o;
        // Sections are equal when type, name and locale match; sectionId and title are not
        // compared.
        return type == section.type
                && Objects.equals(name, section.name)
                && Objects.equals(locale, section.locale);
    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (locale != null ? locale.hashCode() : 0);
        return result;
    }

    public String toString() {
        // Builds a debug string, for example Topics{type=6, id='tag-42', name='Topics',
        // locale='null'}.
        return title + "{" +
                "type=" + type +
                ", id='" + sectionId + '\'' +
                ", name='" + name + '\'' +
                ", locale='" + locale + '\'' +
                '}';
    }
}
