package app.catalog2;

import android.text.TextUtils;

import app.conflict.UserInfoCombiner;
import app.conflict.UserInfoMapper;
import app.calrilor.handlers.NewspaperUtils;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.view.model.UserInfo;

public final class AccountApi {
    public static kx.k_2 changePassword(Service service, String currentPassword, String newPassword) {
        JsonObject data = new JsonObject();
        // A null current password is left out of the body, while an empty one is still sent.
        if (currentPassword != null) {
            data.addProperty("currentPassword", currentPassword);
        }
        // Only a non-empty new password is sent; null and "" are both omitted.
        if (!TextUtils.isEmpty(newPassword)) {
            data.addProperty("newPassword", newPassword);
        }
        RestRequest restRequest = new RestRequest(service, "v1/accounts/current/password");
        restRequest.body = data.toString();
        return new kx.k_2<>(restRequest.put());
    }

    public static io.reactivex.Single<UserInfo> fetchUserInfo(Service service) {
        // Social accounts query only the social profile, and always through
        // NewspaperUtils.getService() rather than the given service.
        if (service.isSocialAccount()) {
            px.v_2 profileRequest = new RestRequest(NewspaperUtils.getService(), "social/profiles/current").get();
            UserInfoMapper converter = new UserInfoMapper(1, service);
            return new px.r_2<>(profileRequest, converter);
        }
        px.v_2 busiform = new RestRequest(service, "v1/accounts/current/profile").get();
        px.v_2 getNotifications = new RestRequest(service, "v1/accounts/current/notificationsettings").get();
        px.v_2 social = new RestRequest(NewspaperUtils.getService(), "social/profiles/current").get();
        UserInfoCombiner infoMapper = new UserInfoCombiner(service);
        // All three requests must succeed before UserInfoCombiner merges them; any single failure
        // fails the combined result.
        return io.reactivex.Single.w(busiform, getNotifications, social, infoMapper);
    }

    public static kx.k_2 updateEmail(Service service, UserInfo val) {
        RestRequest request = new RestRequest(service, "v1/accounts/current/email");
        JsonObject body = new JsonObject();
        body.addProperty("email", val.email);
        request.body = body.toString();
        return new kx.k_2<>(request.put());
    }

    public static kx.k_2 updateNotificationSettings(Service service, Boolean enablePromotional, Boolean enableNewsDigest) {
        RestRequest request = new RestRequest(service, "v1/accounts/current/notificationsettings");
        // The empty strings only fill the other constructor fields; just the two flags go into the
        // body.
        UserInfo userInfo = new UserInfo("", "", "", "", enablePromotional, enableNewsDigest);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("enablePromotional", userInfo.enablePromotional);
        jsonObject.addProperty("enableNewsDigest", userInfo.enableNewsDigest);
        request.body = jsonObject.toString();
        return new kx.k_2<>(request.put());
    }
}
