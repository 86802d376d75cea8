/*
 * An Rx mapping step that first writes an issue's restrictions JSON to disk and then builds the
 * popup action config from it. Writing comes first, and a failed write is only logged, so the
 * config is returned either way.
 */
package app.catalog2;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;

import java.io.File;
import java.io.IOException;

import app.downloads.StorageUtils;
import app.library.LibraryItem;
import app.logging.Logger2;
import app.popup.SmartPopupActionsConfig;
import io.reactivex.functions.Function;
import util.IoUtils;

/**
 * Turns the content restrictions of an issue, as the server sends them, into the actions of the
 * article popup, and keeps them in the restrictions file named after the issue, where the next
 * popup of that issue reads them first.
 */
public final class RestrictionsFetcher implements Function<JsonElement, SmartPopupActionsConfig> {
    public final String issueId;
    public final LibraryItem issue;
    public final Service service;

    public RestrictionsFetcher(String issueId, LibraryItem issue, Service service) {
        this.issueId = issueId;
        this.issue = issue;
        this.service = service;
    }

    @Override
    public SmartPopupActionsConfig apply(JsonElement restrictions) {
        try {
            // The file sits in the restrictions subdirectory under issueId and holds the JSON text
            // exactly as toString prints it; an existing file of that name is overwritten.
            IoUtils.writeString(new File(StorageUtils.getSubDirectory("restrictions"), issueId), restrictions.toString());
        } catch (IOException e) {
            // Without the file the next popup asks the server again.
            Logger2.log(e);
        }
        // The restrictions must be a JSON object; getAsJsonObject throws for an array or a
        // primitive, which fails the stream.
        return SmartPopupActionsConfig.fromJson(restrictions.getAsJsonObject(), issue, service);
    }
}
