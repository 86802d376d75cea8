/*
 * A vertical container of an article's text views. It has static helpers that give the context
 * menu its strings and the article's plain text, and instance helpers that turn text selection on
 * and off. extractText walks the direct children in layout order, so copied or shared text follows
 * their order on screen. selectText makes a view selectable before selecting all of it,
 * clearSelection drops selections but leaves views selectable, and disableSelection also turns
 * selecting off.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.di5.AppRoot;

/**
 * The text of an article (title, body, footer and image caption) whose parts can be selected,
 * copied and shared from the article's context menu.
 */
public class ArticleText extends LinearLayout {

    /** Told about the article's text; set by the article view that shows it. */
    public interface Listener {
    }

    public Listener listener;
    public TextView title;
    public TextView body;
    public TextView footer;
    public TextView image;

    public ArticleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** A string of the app's resources, as the context menu shows it. */
    public static String getResString(int resId) {
        // Resolves through the application context, so any activity-level configuration does not
        // apply.
        return AppRoot.getInstance().appContext.getString(resId);
    }

    public static String label(int resId) {
        return getResString(resId);
    }

    /** The text of every non-empty text part of the article, one paragraph each. */
    public static String extractText(ArticleText article) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < article.getChildCount(); i++) {
            View child = article.getChildAt(i);
            // Children that are not TextViews and empty texts are skipped, and separators go only
            // between parts. For example, title "A", an empty body and footer "B" give "A\n\nB".
            if (child instanceof TextView && ((TextView) child).length() > 0) {
                if (text.length() > 0) {
                    text.append("\n\n");
                }
                // Appending a CharSequence to a StringBuilder copies only its characters, so the
                // result is plain text without spans.
                text.append(((TextView) child).getText());
            }
        }
        return text.toString();
    }

    /** Makes the view's text selectable and selects all of it. */
    public void selectText(TextView view) {
        // Selectability is turned on before the text is read, because setTextIsSelectable can
        // replace the view's text with a Spannable one. A text that is still not Spannable stays
        // unselected.
        view.setTextIsSelectable(true);
        CharSequence text = view.getText();
        if (text instanceof Spannable) {
            Selection.selectAll((Spannable) text);
        }
    }

    /** Removes the selection from every text part. */
    public void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only direct TextView children with Spannable text are touched, and they stay
            // selectable, unlike in disableSelection.
            if (child instanceof TextView && ((TextView) child).getText() instanceof Spannable) {
                Selection.removeSelection((Spannable) ((TextView) child).getText());
            }
        }
    }

    /** Takes the selection off the view and stops it from being selected; null is skipped. */
    public void disableSelection(TextView view) {
        if (view == null) {
            return;
        }
        if (view.getText() instanceof Spannable) {
            Selection.removeSelection((Spannable) view.getText());
        }
        view.setTextIsSelectable(false);
    }
}
