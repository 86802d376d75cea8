/*
 * Trial eligibility result read from JSON through Gson field names and passed between Android
 * components as a Parcelable. The parcel holds eligible as a byte, then promoCode, then reason,
 * and createFromParcel reads them back in that same order.
 */
package com.evsanor.pressreader.android.banners.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import trial.BannerEligibilityResponse;

public class TrialEligibilityResponse implements Parcelable, BannerEligibilityResponse {
    @SerializedName("isEligible")
    public boolean eligible;

    @SerializedName("promoCode")
    public String promoCode;

    @SerializedName("notEligibleReason")
    public int reason;

    public TrialEligibilityResponse() {
    }

    /**
     * The argument is ignored, so the fields keep their defaults: false, null and 0.
     */
    public TrialEligibilityResponse(int ignored) {
    }

    /**
     * Equality and hash use only eligible, so two responses with different promo codes or reasons
     * compare equal. The hash is 1 for eligible and 0 otherwise.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrialEligibilityResponse)) return false;

        TrialEligibilityResponse that = (TrialEligibilityResponse) o;

        return eligible == that.eligible;
    }

    @Override
    public final int hashCode() {
        return (eligible ? 1 : 0);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Any change to this write order must be mirrored in CREATOR.createFromParcel, or fields
        // will be read into the wrong slots.
        dest.writeByte((byte) (eligible ? 1 : 0));
        dest.writeString(promoCode);
        dest.writeInt(reason);
    }

    public static final Parcelable.Creator<TrialEligibilityResponse> CREATOR = new Creator<TrialEligibilityResponse>() {
        @Override
        public TrialEligibilityResponse createFromParcel(Parcel source) {
            TrialEligibilityResponse response = new TrialEligibilityResponse();
            response.eligible = (source.readByte() != 0);
            response.promoCode = source.readString();
            response.reason = source.readInt();
            return response;
        }

        @Override
        public TrialEligibilityResponse[] newArray(int size) {
            return new TrialEligibilityResponse[size];
        }
    };
}
