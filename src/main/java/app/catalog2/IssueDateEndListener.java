/*
 * At the end of a date element, parses its text as year-month-day and stores the result on the
 * IssueDateInfo that IssueDateStartListener last put in the shared holder.
 */
package app.catalog2;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.logging.Logger2;

public final class IssueDateEndListener implements EndTextElementListener {
    public final BooleanHolder holder;

    public IssueDateEndListener(BooleanHolder<IssueDateInfo> holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void end(String text) {
        IssueDateInfo info = (IssueDateInfo) this.holder.value;
        try {
           // A new formatter on each call keeps the non-thread-safe SimpleDateFormat unshared. On
           // a parse error the exception is logged and the date field is left unchanged.
           info.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
        }
        catch (ParseException ex) {
            Logger2.log(ex);
        }
    }
}
