/*
 * Wraps the current account's REST endpoints as RxJava types. Each write builds a JSON body,
 * stores it as the request body, and turns the PUT's Single into a Completable, so the response
 * value is dropped and only success or error reaches the caller. Reading the profile takes one of
 * two paths, depending on whether the service is a social account.
 */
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
    public static io.reactivex.Completable changePassword(Service service, String currentPassword, String newPassword) {
        JsonObject data = new JsonObject();
        // A null current password leaves the key out entirely, while an empty one is still sent.
        if (currentPassword != null) {
            data.addProperty("currentPassword", currentPassword);
        }
        // Unlike the current password, an empty new password is dropped too, so ("old", "") sends
        // only {"currentPassword":"old"}.
        if (!TextUtils.isEmpty(newPassword)) {
            data.addProperty("newPassword", newPassword);
        }
        RestRequest restRequest = new RestRequest(service, "v1/accounts/current/password");
        restRequest.body = data.toString();
        return io.reactivex.Completable.fromSingle(restRequest.put());
    }

    public static io.reactivex.Single<UserInfo> fetchUserInfo(Service service) {
        // Social accounts are read with one social profile request on the shared NewspaperUtils
        // service, not on the given service.
        if (service.isSocialAccount()) {
            io.reactivex.Single profileRequest = new RestRequest(NewspaperUtils.getService(), "social/profiles/current").get();
            UserInfoMapper converter = new UserInfoMapper(1, service);
            return profileRequest.map(converter);
        }
        io.reactivex.Single busiform = new RestRequest(service, "v1/accounts/current/profile").get();
        io.reactivex.Single getNotifications = new RestRequest(service, "v1/accounts/current/notificationsettings").get();
        io.reactivex.Single social = new RestRequest(NewspaperUtils.getService(), "social/profiles/current").get();
        UserInfoCombiner infoMapper = new UserInfoCombiner(service);
        // zip subscribes to all three requests and calls the combiner once with their results in
        // this order; if any one fails, the whole Single fails with that error.
        return io.reactivex.Single.zip(busiform, getNotifications, social, infoMapper);
    }

    public static io.reactivex.Completable updateEmail(Service service, UserInfo val) {
        RestRequest request = new RestRequest(service, "v1/accounts/current/email");
        JsonObject body = new JsonObject();
        body.addProperty("email", val.email);
        request.body = body.toString();
        return io.reactivex.Completable.fromSingle(request.put());
    }

    public static io.reactivex.Completable updateNotificationSettings(Service service, Boolean enablePromotional, Boolean enableNewsDigest) {
        RestRequest request = new RestRequest(service, "v1/accounts/current/notificationsettings");
        // The empty strings only fill the constructor; just the two flags go into the request
        // body.
        UserInfo userInfo = new UserInfo("", "", "", "", enablePromotional, enableNewsDigest);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("enablePromotional", userInfo.enablePromotional);
        jsonObject.addProperty("enableNewsDigest", userInfo.enableNewsDigest);
        request.body = jsonObject.toString();
        return io.reactivex.Completable.fromSingle(request.put());
    }
}
