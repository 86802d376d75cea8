/*
 * Fallback publish date for the owner's item, parsed from day-only yyyy-MM-dd text.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;
import app.logging.Logger2;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ExpiryDateListener implements EndTextElementListener {

    public final MyLibraryItemDownloader owner;

    public final BooleanHolder parser;

    public ExpiryDateListener(MyLibraryItemDownloader owner, BooleanHolder parser) {
        this.owner = owner;
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        final MyLibraryItemDownloader owner = this.owner;

        // only used when no full timestamp has been parsed yet
        if (parser.value == null) {
            try {
                // The day-only format uses the device's default time zone, unlike
                // IssueDateListener's UTC parse, and a parse error leaves publishDate unchanged.
                owner.item.publishDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(body);
            } catch (ParseException e) {
                Logger2.logError(e);
            }
        }
    }

}
