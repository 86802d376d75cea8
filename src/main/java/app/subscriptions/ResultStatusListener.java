/*
 * Stores the text of an XML element, handed over at its end tag, in a holder that the caller reads
 * once parsing finishes.
 */
package app.subscriptions;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

public final class ResultStatusListener implements EndTextElementListener {

    public final BooleanHolder result;

    public ResultStatusListener(BooleanHolder result) {
        this.result = result;
    }

    @Override
    public void end(String body) {
        result.value = body;
    }
}
