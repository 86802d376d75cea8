/*
 * Serves two unrelated roles. As a Consumer it handles a failed device authorization on the owning
 * AuthorizationChecker: it clears the active flag, hides progress, logs under a fixed tag, builds
 * an error text, then either finishes the flow inline or shows a device error dialog. As a
 * Function it either forwards the input to a wrapped Kotlin function (kind 1) or, for any other
 * kind, appends a collection to the JSON cache file in app storage and returns the updated array.
 */
package app.auth;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.auth.AuthorizationException;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.theborneopost.android.R;

import java.io.FileOutputStream;
import java.io.IOException;

import app.di5.AppRoot;
import app.model.UserProfile;
import streams.IoUtils;

public final class DeviceAuthHandler implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {
    /**
     * Chooses the apply branch: 1 forwards to a Kotlin function, and any other value updates the
     * collection cache.
     */
    public final int kind;
    /**
     * The needed type depends on the method. accept casts this to AuthorizationChecker, and apply
     * with kind 1 casts it to Function1, so a mismatched owner fails with ClassCastException.
     */
    public final Object owner;

    public DeviceAuthHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void accept(Object obj) {
        AuthorizationChecker authorizationChecker = (AuthorizationChecker) this.owner;
        Throwable error = (Throwable) obj;
        authorizationChecker.setAuthActive(false);
        authorizationChecker.hideProgress();
        timber.log.Timber.Forest forest = timber.log.Timber.Forest;
        forest.tag("DeviceAuthorization");
        forest.d(error);
        // Computed once because it decides both the message text and, below, the flag passed to
        // the error dialog.
        boolean isConnectionError = error instanceof IOException;
        Context context = authorizationChecker.context;
        String errorText;
        if (isConnectionError) {
            errorText = context.getString(R.string.error_connection);
        } else if (error instanceof ResponseException) {
            String message = error.getMessage();
            String text = TextUtils.isEmpty(message)
                    ? context.getString(R.string.error_device_authorization)
                    : message;
            // The status code goes before the text. For example, code 403 with message "Denied"
            // gives "403: Denied". An empty message falls back to the generic device error string.
            errorText = ((ResponseException) error).code + ": " + text;
        } else if (error instanceof Exception) {
            errorText = context.getString(R.string.error_device_authorization);
        } else {
            // A Throwable that is not an Exception, such as an Error, gets an empty text.
            errorText = "";
        }
        // Inline mode skips every dialog and ends the flow, whatever the error type.
        if (authorizationChecker.handleInline) {
            new AuthorizationException(errorText, error);
            authorizationChecker.finishFlow();
        } else if (isConnectionError) {
            // Connection errors pass false and other exceptions pass true. Outside inline mode, a
            // non-Exception Throwable shows nothing.
            authorizationChecker.showDeviceAuthorizationError(errorText, false);
        } else if (error instanceof Exception) {
            authorizationChecker.showDeviceAuthorizationError(errorText, true);
        }
    }

    @Override
    public Object apply(Object obj) {
        try {
            switch (this.kind) {
                case 1:
                    // The wrapped function's result is cast to UserProfile, so it must return one.
                    return (UserProfile) ((kotlin.jvm.functions.Function1) this.owner).invoke(obj);
                default:
                    {
                        // appends the collection to the cached collection list and saves it back
                        Collection collection = (Collection) obj;
                        // Reads the whole cache file and parses it. The file must already exist
                        // and hold a JSON array, or openFileInput or getAsJsonArray throws.
                        JsonElement cached = new JsonParser()
                                .parse(IoUtils.readStream(AppRoot.getInstance().appContext.openFileInput("collections_cache")).toString());
                        JsonArray collections = cached.getAsJsonArray();
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("type", Integer.valueOf(collection.type));
                        jsonObject.addProperty("name", collection.name);
                        jsonObject.addProperty("isPublic", Boolean.valueOf(collection.isPublic));
                        // A server id takes precedence and the offline id is stored only when
                        // there is none. With neither, the entry has no id field.
                        if (!TextUtils.isEmpty(collection.collectionId)) {
                            jsonObject.addProperty("id", collection.collectionId);
                        } else {
                            Long offlineId = collection.offlineId;
                            if (offlineId != null) {
                                jsonObject.addProperty("offline_id", offlineId);
                            }
                        }
                        // The array is part of cached, so adding to it changes the tree that is
                        // written back below.
                        collections.add(jsonObject);
                        // Mode 0 is private mode, which replaces the file with the full updated
                        // array.
                        FileOutputStream output = AppRoot.getInstance().appContext.openFileOutput("collections_cache", 0);
                        output.write(cached.toString().getBytes());
                        output.close();
                        return cached;
                    }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked I/O errors included, leaves unchanged through the helper
            // below, because this override declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Erasure makes the cast to T a no-op, so the original Throwable is thrown as is while type
     * checking sees only an unchecked throw. The return type lets callers write throw
     * sneakyThrow(x).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
