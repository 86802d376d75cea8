/*
 * Builds a hotspot record from a server JSON object and carries part of it between Android
 * components as a Parcelable. The JSON constructor reads the bounding corners from the top level
 * and the descriptive fields from a nested LocationInfo object when one is present. It then builds
 * one record per entry of MoreLocations by calling itself recursively. Equality looks only at
 * latitude, longitude and title. The parcel round trip restores seven fields and leaves the rest
 * at their defaults.
 */
package com.evsanor.pressreader.android.core.hotzone.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Objects;

import app.geo2.Coordinates;
import json.JsonUtils;

public class HotSpotInfo implements Parcelable {

    public boolean enabled;
    public Coordinates northEast;
    public Coordinates southWest;
    public String address;
    public long distance;
    public String description;
    public String id;
    public String phone;
    public double latitude;
    public double longitude;
    public String title;
    public String url;
    public boolean restricted;
    /**
     * Stays 0 unless the JSON supplies Radius; it is one of the fields that survive parceling.
     */
    public long radius = 0;

    public int locationsTotal;
    /**
     * Raw list of nested HotSpotInfo records; it is null, not empty, when MoreLocations is missing
     * or has no entries.
     */
    public ArrayList moreLocations;

    /**
     * Leaves every field at its default; CREATOR fills in the parceled fields afterwards.
     */
    public HotSpotInfo() {
    }

    /**
     * Ignores the receiver and returns a fresh record, so any instance can parse sibling entries.
     */
    public HotSpotInfo fromJsonObject(JsonObject object) {
        return new HotSpotInfo(object);
    }

    public HotSpotInfo(JsonObject o) {
        // Gson returns null for an absent key, so a missing NELat falls through to the
        // single-point branch; when neither NELat nor Lat is given, both corners stay null.
        JsonPrimitive NELat = o.getAsJsonPrimitive("NELat");
        if (NELat == null || NELat.isJsonNull()) {
            // a single point: both corners take the same coordinates
            NELat = o.getAsJsonPrimitive("Lat");
            if (NELat != null && !NELat.isJsonNull()) {
                // Assumes Lng accompanies Lat; without Lng, getAsJsonPrimitive returns null and
                // the getAsDouble call throws.
                northEast = new Coordinates(NELat.getAsDouble(), o.getAsJsonPrimitive("Lng").getAsDouble());
                southWest = new Coordinates(o.getAsJsonPrimitive("Lat").getAsDouble(),
                        o.getAsJsonPrimitive("Lng").getAsDouble());
            }
        } else {
            // Once NELat is present, NELng, SWLat and SWLng are all required.
            northEast = new Coordinates(NELat.getAsDouble(), o.getAsJsonPrimitive("NELng").getAsDouble());
            southWest = new Coordinates(o.getAsJsonPrimitive("SWLat").getAsDouble(),
                    o.getAsJsonPrimitive("SWLng").getAsDouble());
        }

        // For example, an object with a LocationInfo member holding a Title takes the title from
        // that nested object, while an object without LocationInfo is read flatly.
        JsonObject info = o.getAsJsonObject("LocationInfo") != null ? o.getAsJsonObject("LocationInfo") : o;
        JsonElement jsonElement = JsonUtils.findElement("Lat", info);
        // A missing Lat leaves latitude at 0.0 instead of throwing.
        latitude = jsonElement != null ? jsonElement.getAsDouble() : 0.0;
        // do not fail on empty latitude
        jsonElement = JsonUtils.findElement("Lng", info);
        longitude = jsonElement != null ? jsonElement.getAsDouble() : 0.0;
        // do not fail on empty longitude
        address = JsonUtils.getString(info, "Address", "");
        description = JsonUtils.getString(info, "description", "");
        distance = JsonUtils.getLong(info, "Distance", 0L);
        enabled = JsonUtils.getBoolean("Enable", info);
        restricted = JsonUtils.getBoolean("Restricted", info);
        id = JsonUtils.getString(info, "Id", "");
        title = JsonUtils.getString(info, "Title", "");
        radius = JsonUtils.getLong(info, "Radius", 0L);
        phone = JsonUtils.getString(info, "Phone", "");
        url = JsonUtils.getString(info, "Url", "");

        // LocationsTotal and MoreLocations are read from the outer object even when the details
        // came from LocationInfo; locationsTotal stays 0 when absent.
        JsonPrimitive locationsTotalValue = o.getAsJsonPrimitive("LocationsTotal");

        if (locationsTotalValue != null && !locationsTotalValue.isJsonNull()) {
            this.locationsTotal = locationsTotalValue.getAsInt();
        }

        JsonArray jsonArray = o.getAsJsonArray("MoreLocations");
        if (jsonArray != null && jsonArray.size() > 0) {
            moreLocations = new ArrayList(jsonArray.size());
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each entry must be a JSON object or getAsJsonObject throws; entries go through
                // this same constructor, so they may carry their own MoreLocations.
                moreLocations.add(fromJsonObject(jsonArray.get(i).getAsJsonObject()));
            }
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HotSpotInfo info = (HotSpotInfo) o;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0; title is
        // compared null-safely.
        return Double.compare(info.latitude, latitude) == 0 && Double.compare(info.longitude, longitude) == 0 && Objects.equals(title, info.title);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The write order here must match the read order in createFromParcel, field for field.
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeString(title);
        out.writeString(address);
        out.writeString(description);
        out.writeString(id);
        out.writeLong(radius);
    }

    public static final Creator<HotSpotInfo> CREATOR = new Creator<HotSpotInfo>() {
        @Override
        public HotSpotInfo createFromParcel(Parcel in) {
            // Fields not written to the parcel, such as enabled, the corners, phone, url and
            // moreLocations, keep their defaults on the recreated object.
            HotSpotInfo inf = new HotSpotInfo();
            inf.latitude = in.readDouble();
            inf.longitude = in.readDouble();
            inf.title = in.readString();
            inf.address = in.readString();
            inf.description = in.readString();
            inf.id = in.readString();
            inf.radius = in.readLong();
            return inf;
        }

        @Override
        public HotSpotInfo[] newArray(int size) {
            return new HotSpotInfo[size];
        }
    };
}
