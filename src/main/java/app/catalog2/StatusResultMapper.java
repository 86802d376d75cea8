/*
 * Turns an XML API response into a Completable that succeeds only when its status text begins with
 * ok.
 */
package app.catalog2;

import android.text.TextUtils;

import app.downloads.ApiResponse;
import app.xml.XmlNode;

public final class StatusResultMapper implements io.reactivex.functions.Function {
    @Override
    public final Object apply(Object node) {
        Object value = ((ApiResponse) node).value;
        String text = value == null ? "" : ((XmlNode) value).getChild("status").text;
        // Case is ignored, so "OK" and "okay" both pass; a missing value gives empty text and an
        // error with an empty message.
        if (TextUtils.isEmpty(text) || !text.toLowerCase().startsWith("ok")) {
            return io.reactivex.Completable.error(new RuntimeException(text));
        }
        return io.reactivex.Completable.complete();
    }
}
