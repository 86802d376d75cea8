/*
 * Models a bookmark collection read from JSON or from a Parcel, with helpers for the "all"
 * collection and for mapping a set of collections to their ids. writeToParcel and CREATOR must
 * keep the same field order: sortOrder, collectionId, contentCount, name, isPublic, selected,
 * type, offlineId. offlineId defaults to -1 in the no-arg and JSON constructors.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Iterator;

import json.JsonUtils;

public class Collection implements Parcelable
{
    public Long offlineId;
    public String collectionId;
    public String contentCount;
    public String name;
    public boolean isPublic;
    public boolean selected;
    public int type;
    public int sortOrder;

    public static final Parcelable.Creator<Collection> CREATOR = new Parcelable.Creator<Collection>()
    {
        public final Collection createFromParcel(Parcel source)
        {
            Collection collection = new Collection();
            // This value is overwritten by readValue below, which returns null if null was
            // written.
            collection.offlineId = -1L;
            collection.sortOrder = source.readInt();
            collection.collectionId = source.readString();
            collection.contentCount = source.readString();
            collection.name = source.readString();
            // Booleans travel as bytes, 1 for true and 0 for false, and any nonzero byte reads
            // back as true.
            collection.isPublic = source.readByte() != 0;
            collection.selected = source.readByte() != 0;
            collection.type = source.readInt();
            collection.offlineId = (Long)source.readValue(Long.class.getClassLoader());
            return collection;
        }

        public final Collection[] newArray(int size)
        {
            return new Collection[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        // Falls back to Object's toString when name is null or empty.
        if (!TextUtils.isEmpty(name))
        {
            return name;
        }
        return super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.sortOrder);
        dest.writeString(this.collectionId);
        dest.writeString(this.contentCount);
        dest.writeString(this.name);
        dest.writeByte(isPublic ? (byte) 1 : (byte) 0);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeValue(this.offlineId);
    }

    public static HashSet toIdSet(HashSet collections)
    {
        // A null set yields an empty set. Otherwise the capacity starts at the input's size.
        HashSet ids = collections != null ?
                new HashSet(collections.size()) :
                new HashSet(0);

        if(collections != null)
            for (Iterator iterator = collections.iterator(); iterator.hasNext(); ids.add(((Collection) iterator.next()).collectionId))
                ;
        return ids;
    }

    public Collection() {
        this.offlineId = -1L;
    }

    /** The collection of all bookmarks (id "all"), the one shown when none is chosen. */
    public static Collection ALL() {
        Collection all = new Collection();
        all.collectionId = "all";
        return all;
    }

    public Collection(JsonObject json)
    {
        this.offlineId = -1L;
        // "id" wins. offline_id is read only when there is no id, and then collectionId stays
        // null.
        if (json.has("id")) {
            this.collectionId = JsonUtils.getString(json, "id", "");
        }
        else if (json.has("offline_id")) {
            this.offlineId = JsonUtils.getLong(json, "offline_id", 0L);
        }
        this.contentCount = JsonUtils.getString(json, "contentCount", "");
        this.name = JsonUtils.getString(json, "name", "");
        this.isPublic = JsonUtils.getBoolean("isPublic", json);
        this.type = JsonUtils.getInt(json, "type", 0);

        // "readlater" forces type 1, whatever type the JSON gave.
        if ("readlater".equals(this.collectionId))
        {
            this.type = 1;
        }
        if ((this.type == 1 || this.type == 3) && !TextUtils.isEmpty(this.name))
        {
            // Capitalises the first letter, e.g. "favorites" becomes "Favorites"; an empty name
            // is left as it is.
            this.name = this.name.substring(0, 1).toUpperCase() + this.name.substring(1);
        }
    }

    /**
     * Sets no field, so offlineId stays null here rather than -1.
     */
    public Collection(int i) {}

}
