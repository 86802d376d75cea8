/*
 * Holds a user profile, built either from a name and photo URL or from a JSON object. The JSON
 * constructor chooses the key spelling by checking for "Nickname": if it is present, PascalCase
 * keys are read, otherwise camelCase ones. String fields pass "" as the fallback when a key is
 * absent. The private, current-user and followed flags start false.
 */
package app.model;

import com.google.gson.JsonElement;

import json.JsonUtils;
import app.calrilor.handlers.NewspaperUtils;

public final class UserProfile {
    public String nickname;
    public String photoUrl;
    public String profileId;
    public String location;
    public boolean isProfilePrivate = false;
    public boolean isCurrentUser = false;
    public boolean followedByCurrentUser = false;

    public UserProfile() {
    }

    /**
     * The same name fills both profileId and nickname.
     */
    public UserProfile(String name, String photoUrl) {
        this.profileId = name;
        this.nickname = name;
        this.photoUrl = photoUrl;
    }

    public UserProfile(JsonElement jsonElement) {
        this();
        // getAsJsonObject throws IllegalStateException when the element is not a JSON object.
        if (jsonElement.getAsJsonObject().has("Nickname")) {
            this.isProfilePrivate = JsonUtils.getBoolean("IsProfilePrivate", jsonElement);
            this.nickname = JsonUtils.getString(jsonElement, "Nickname", "");
            // ProfileId wins over ProfileName. If neither is present, profileId stays null.
            if (jsonElement.getAsJsonObject().has("ProfileId")) {
                this.profileId = JsonUtils.getString(jsonElement, "ProfileId", "");
            } else if (jsonElement.getAsJsonObject().has("ProfileName")) {
                this.profileId = JsonUtils.getString(jsonElement, "ProfileName", "");
            }
            this.photoUrl = JsonUtils.getString(jsonElement, "PhotoUrl", "");
            this.location = JsonUtils.getString(jsonElement, "Location", "");
            this.followedByCurrentUser = JsonUtils.getBoolean("FollowedByCurrentUser", jsonElement);
            // An explicit IsCurrentUser value wins. Otherwise AccountNumber (default 0) is
            // compared with the service's account number, so 42 against 42 gives true. With
            // neither key, or no service, the flag stays false.
            if (jsonElement.getAsJsonObject().has("IsCurrentUser")) {
                this.isCurrentUser = JsonUtils.getBoolean("IsCurrentUser", jsonElement);
                return;
            } else if (jsonElement.getAsJsonObject().has("AccountNumber") && NewspaperUtils.getService() != null) {
                this.isCurrentUser = JsonUtils.getLong(jsonElement, "AccountNumber", 0L) == NewspaperUtils.getService().accountNumber;
                return;
            } else {
                return;
            }
        }
        // The camelCase branch follows the same precedence for profileId and isCurrentUser as the
        // PascalCase branch above.
        this.isProfilePrivate = JsonUtils.getBoolean("isProfilePrivate", jsonElement);
        this.nickname = JsonUtils.getString(jsonElement, "nickname", "");
        if (jsonElement.getAsJsonObject().has("profileId")) {
            this.profileId = JsonUtils.getString(jsonElement, "profileId", "");
        } else if (jsonElement.getAsJsonObject().has("profileName")) {
            this.profileId = JsonUtils.getString(jsonElement, "profileName", "");
        }
        this.photoUrl = JsonUtils.getString(jsonElement, "photoUrl", "");
        this.location = JsonUtils.getString(jsonElement, "location", "");
        this.followedByCurrentUser = JsonUtils.getBoolean("followedByCurrentUser", jsonElement);
        if (jsonElement.getAsJsonObject().has("isCurrentUser")) {
            this.isCurrentUser = JsonUtils.getBoolean("isCurrentUser", jsonElement);
        } else if (jsonElement.getAsJsonObject().has("accountNumber") && NewspaperUtils.getService() != null) {
            this.isCurrentUser = JsonUtils.getLong(jsonElement, "accountNumber", 0L) == NewspaperUtils.getService().accountNumber;
        }
    }
}
