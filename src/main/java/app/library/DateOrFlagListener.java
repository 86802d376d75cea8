/*
 * One holder serves two uses, picked by kind: FLAG sets translationEnabled on the LibraryItem in
 * the holder, while any other kind parses GMT timestamp text and replaces the holder's value with
 * epoch milliseconds.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.logging.Logger2;
public final class DateOrFlagListener implements EndTextElementListener {

    public static final int FLAG = 0;

    public final int kind;

    public final BooleanHolder parser;

    public DateOrFlagListener(BooleanHolder parser, int kind) {
        this.kind = kind;
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        switch (kind) {
            case FLAG:
                // A null holder value means no item is being collected, so the flag text is
                // dropped.
                if (parser.value != null) {
                    ((LibraryItem) parser.value).translationEnabled = "1".equals(body);
                }
                break;
            default:
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    // For example, yyyy-MM-dd HH:mm:ss text ten seconds past the epoch yields
                    // 10000L; on a parse error the holder keeps its old value and only a warning
                    // is logged.
                    parser.value = sdf.parse(body).getTime();
                } catch (ParseException e) {
                    Logger2.Tree log = Logger2.log;
                    log.setTag("Auth Services");
                    log.warn(e.getMessage());
                }
        }
    }

}
