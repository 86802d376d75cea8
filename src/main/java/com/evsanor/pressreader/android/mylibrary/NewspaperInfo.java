/*
 * Parcelable value holder for a newspaper issue: title, date, code, version, region and a
 * BundlePeriod category. equals and hashCode cover all six fields, so two instances with the same
 * values are interchangeable as map keys. writeToParcel and CREATOR must keep the same field
 * order, with -1 standing for a null date or a null category.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Objects;

import app.downloads.BundlePeriod;

public class NewspaperInfo implements Parcelable {

    /**
     * Sets only title and date; code and region stay null, version 0 and category null.
     */
    public static NewspaperInfo create(final String title, final Date date) {
        NewspaperInfo ni = new NewspaperInfo();
        ni.title = title;
        ni.date = date;
        return ni;
    }

    public String title;
    public Date date;
    public String code;
    public int version;
    public String region;
    public BundlePeriod category;

    public NewspaperInfo() {
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewspaperInfo that = (NewspaperInfo) o;

        if (version != that.version) return false;
        if (!Objects.equals(title, that.title)) return false;
        if (!Objects.equals(date, that.date)) return false;
        if (!Objects.equals(code, that.code)) return false;
        if (!Objects.equals(region, that.region)) return false;
        // Enum constants are singletons, so comparing by reference is enough.
        if (category != that.category) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the same six fields as equals with the 31-multiplier scheme, so equal objects get
        // equal hashes.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + version;
        result = 31 * result + (region != null ? region.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        return result;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        // -1 marks a null date, so a Date exactly -1 ms from the epoch also reads back as null.
        parcel.writeLong(date != null ? date.getTime() : -1);
        parcel.writeString(code);
        parcel.writeInt(version);
        parcel.writeString(region);
        // The stored ordinal depends on BundlePeriod having the same constant order when the
        // parcel is read.
        parcel.writeInt(category != null ? category.ordinal() : -1);
    }


    /**
     * Android's Parcelable mechanism finds this field by name to rebuild instances.
     */
    public static final Parcelable.Creator<NewspaperInfo> CREATOR = new Parcelable.Creator<NewspaperInfo>() {
        @Override
        public NewspaperInfo createFromParcel(Parcel in) {
            NewspaperInfo newspaperInfo = new NewspaperInfo();
            newspaperInfo.title = in.readString();
            // Reads must follow the exact order of writeToParcel, or fields pick up each other's
            // values.
            long timestamp = in.readLong();
            newspaperInfo.date = timestamp == -1 ? null : (new Date(timestamp));
            newspaperInfo.code = in.readString();
            newspaperInfo.version = in.readInt();
            newspaperInfo.region = in.readString();
            int ordinal = in.readInt();
            BundlePeriod[] periods = BundlePeriod.values();
            // -1 (or any out-of-range value) means no category
            newspaperInfo.category = ordinal >= 0 && ordinal < periods.length ? periods[ordinal] : null;
            return newspaperInfo;
        }


        @Override
        public NewspaperInfo[] newArray(int size) {
            return new NewspaperInfo[size];
        }
    };
}
