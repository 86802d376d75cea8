/*
 * Keeps a label's text with its first character upper-cased, so "news" becomes "News"; null
 * becomes an empty string. The paint is one instance shared by every label.
 */
package app.article2;

import android.graphics.Paint;

import java.util.ArrayList;

public final class Label {
    public String text;
    public final ArrayList lines = new ArrayList();
    public float width;

    public static final Paint paint = new Paint();

    public Label(String text) {
        if (text == null) {
            text = "";
        }
        this.text = text;
        if(text.length()>0) {
            if (text.length() > 1)
                this.text = text.substring(0,1).toUpperCase()+text.substring(1);
            else
                this.text = text.toUpperCase();
        }
    }
}
