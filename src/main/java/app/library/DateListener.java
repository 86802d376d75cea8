/*
 * Parses the element text as a yyyy-MM-dd date in the US locale and stores it as the held
 * LibraryItem's publish date.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;
import app.logging.Logger2;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateListener implements EndTextElementListener {

    public final BooleanHolder holder;

    public DateListener(BooleanHolder booleanHolder) {
        this.holder = booleanHolder;
    }

    @Override
    public final void end(String text) {
        try {
            ((LibraryItem) this.holder.value).publishDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
        } catch (ParseException e) {
            // Text that doesn't match the pattern is only logged, and the previous publish date
            // stays as it was.
            Logger2.logException(e);
        }
    }
}
