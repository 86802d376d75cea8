/*
 * Writes service state into existing rows of the services table, keyed by ROWID. One method copies
 * thirteen service fields; the other stores a user JSON object as text. Both only update, never
 * insert, and they log database errors instead of rethrowing them.
 */
package app.db;

import android.content.ContentValues;

import app.db2.BaseDao;
import app.di5.AppRoot;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import app.logging.Logger2;

public final class ServiceDao extends BaseDao {

    public static void saveServiceRecord(Service service) {
        ContentValues values = new ContentValues();
        values.put("name", service.getName());
        values.put("client_name", service.clientName);
        values.put("url", service.url);
        values.put("application_url", service.applicationUrl);
        values.put("user_name", service.userName);
        values.put("activation_number", service.activationNumber);
        // Stored as 1 or 0 because SQLite has no boolean type.
        values.put("activation_type", service.isActivated() ? 1 : 0);
        values.put("activation_id", service.getActivationId());
        values.put("online_view_url", service.onlineViewUrl);
        values.put("logon_name", service.logonName);
        values.put("full_name", service.fullName);
        values.put("photo_url", service.photoUrl);
        values.put("account_number", Long.valueOf(service.accountNumber));

        try {
            // If no row has this id, the update changes nothing and raises no error. A null
            // service fails earlier, outside the try.
            AppRoot.getInstance().dataStorage.getWritableDatabase().update("services", values, "ROWID = ?", new String[]{String.valueOf(service.id)});
        } catch (Exception e) {
            Logger2.log(e);
        }
    }

    public static void updateUserInfo(long serviceId, JsonObject user) {
        ContentValues values = new ContentValues();
        // user.toString() runs outside the try, so a null user throws instead of being logged.
        values.put("user_info", user.toString());
        try {
            AppRoot.getInstance().dataStorage.getWritableDatabase().update("services", values, "ROWID = ?", new String[]{String.valueOf(serviceId)});
        } catch (Exception e) {
            Logger2.log(e);
        }
    }
}
