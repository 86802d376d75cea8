/*
 * Holds the profile fields and moves them between server JSON, an outgoing JSON object and a
 * Parcel. The JSON constructor fills each string from the account profile, falling back to the
 * social profile, and each flag from the notification settings. Anything missing becomes "" or
 * false. toJson and the parcel carry the names, e-mail, user name and both flags, and the parcel
 * is written and read in one fixed order.
 */
package com.evsanor.pressreader.android.view.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The signed-in user's profile: names, e-mail and the two notification choices.
 */
public class UserInfo implements Parcelable {
    public String email;
    public String firstName;
    public String lastName;
    public String nickname;
    public String userName;
    public boolean enablePromotional;
    public boolean enableNewsDigest;
    /** The account profile's password entry; empty when the account has none. */
    public String password;
    /** The id of the user's home page set; no profile reply read here carries it, so it stays null. */
    public String homePageSet;

    /**
     * Leaves userName, password and homePageSet null.
     */
    public UserInfo(String email, String firstName, String lastName, String nickname, boolean enablePromotional, boolean enableNewsDigest) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.nickname = nickname;
        this.enablePromotional = enablePromotional;
        this.enableNewsDigest = enableNewsDigest;
    }

    /**
     * Built from the account profile, the notification settings and the social profile (each may
     * be null); a name missing from the account profile is taken from the social profile.
     */
    public UserInfo(JsonObject profile, JsonObject notifications, JsonObject social) {
        email = string(profile, social, "email");
        firstName = string(profile, social, "firstName");
        lastName = string(profile, social, "lastName");
        nickname = string(profile, social, "nickname");
        userName = string(profile, social, "userName");
        // With no second source, the password comes from the account profile alone, or "" when it
        // is absent.
        password = string(profile, null, "password");
        enablePromotional = bool(notifications, "enablePromotional");
        enableNewsDigest = bool(notifications, "enableNewsDigest");
    }

    /** First and last name, as far as they are known. */
    public String getFullName() {
        // Missing parts become "" and trim drops the spare space. Only lastName "Smith" gives
        // "Smith"; both null gives "".
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    public boolean isNewsDigestEnabled() {
        return enableNewsDigest;
    }

    public boolean isPromotionsEnabled() {
        return enablePromotional;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        // Gson stores a null string as JSON null, so fields left unset by the six-argument
        // constructor still appear as keys.
        json.addProperty("email", email);
        json.addProperty("firstName", firstName);
        json.addProperty("lastName", lastName);
        json.addProperty("nickname", nickname);
        json.addProperty("userName", userName);
        json.addProperty("enablePromotional", enablePromotional);
        json.addProperty("enableNewsDigest", enableNewsDigest);
        return json;
    }

    private static String string(JsonObject first, JsonObject second, String key) {
        JsonElement value = first != null ? first.get(key) : null;
        // A key that is missing or null in first is looked up in second. Profile {"firstName":
        // null} with social {"firstName": "Ann"} gives "Ann".
        if ((value == null || value.isJsonNull()) && second != null) {
            value = second.get(key);
        }
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean bool(JsonObject json, String key) {
        JsonElement value = json != null ? json.get(key) : null;
        // A missing source, a missing key or a JSON null all read as false.
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(email);
        out.writeString(firstName);
        out.writeString(lastName);
        out.writeString(nickname);
        out.writeString(userName);
        // Booleans travel as 1 or 0, and createFromParcel reads any non-zero value as true.
        out.writeInt(enablePromotional ? 1 : 0);
        out.writeInt(enableNewsDigest ? 1 : 0);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four strings are read in the order
            // written: email, firstName, lastName, nickname. userName and the two flags follow,
            // matching writeToParcel.
            UserInfo info = new UserInfo(in.readString(), in.readString(), in.readString(), in.readString(), false, false);
            info.userName = in.readString();
            info.enablePromotional = in.readInt() != 0;
            info.enableNewsDigest = in.readInt() != 0;
            return info;
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
