package com.evsanor.pressreader.android.view.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The signed-in user's profile: names, e-mail and the two notification choices.
 */
public class UserInfo {
    public String email;
    public String firstName;
    public String lastName;
    public String nickname;
    public String userName;
    public boolean enablePromotional;
    public boolean enableNewsDigest;
    /** The id of the user's home page set; no profile reply read here carries it, so it stays null. */
    public String homePageSet;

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
        enablePromotional = bool(notifications, "enablePromotional");
        enableNewsDigest = bool(notifications, "enableNewsDigest");
    }

    /** First and last name, as far as they are known. */
    public String getFullName() {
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
        if ((value == null || value.isJsonNull()) && second != null) {
            value = second.get(key);
        }
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean bool(JsonObject json, String key) {
        JsonElement value = json != null ? json.get(key) : null;
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }
}
