/*
 * The argument is cast to String?, so a null URL reaches setTextWithImage, while a non-string
 * argument throws ClassCastException.
 */
package app.feed

import android.widget.TextView
import app.downloads.Newspaper

/**
 * Receives a masthead image URL and shows it beside the newspaper's title.
 */
class FunctionConsumerSource(val newspaper: Newspaper, val textView: TextView) : (Any?) -> Unit {
    override fun invoke(url: Any?) {
        ArticleBinder.setTextWithImage(textView, newspaper.title, url as String?)
    }
}
