/*
 * Parses full UTC timestamps in yyyy-MM-dd'T'HH:mm:ss.SSS'Z' form into the owner's item publish
 * date and also stores that Date in the holder.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;
import app.logging.Logger2;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class IssueDateListener implements EndTextElementListener {
    
    public final MyLibraryItemDownloader owner;

    public final BooleanHolder parser;

    public IssueDateListener(MyLibraryItemDownloader owner, BooleanHolder parser) {
        this.owner = owner;
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        final BooleanHolder parser = this.parser;
        final MyLibraryItemDownloader owner = this.owner;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            owner.item.publishDate = sdf.parse(body);
            // When ExpiryDateListener shares this holder, the non-null value makes it skip its
            // day-only fallback, so the precise timestamp is not overwritten.
            parser.value = owner.item.publishDate;
        } catch (ParseException e) {
            // A parse error is only logged, and publishDate and the holder keep their earlier
            // values.
            Logger2.logError(e);
        }
    }
    
}
