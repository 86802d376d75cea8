/*
 * Keeps the text body of its element as the target ApiCall's device limit info once the element
 * ends; the start callback does nothing.
 */
package app.catalog2;

import android.sax.TextElementListener;

import org.xml.sax.Attributes;

public final class TextFieldListener implements TextElementListener {
    public final ApiCall target;

    public TextFieldListener(ApiCall target) {
        this.target = target;
    }

    @Override
    public void start(Attributes attributes) {
        // no-op
    }

    @Override
    public void end(String body) {
        target.deviceLimitInfo = body;
    }
}
