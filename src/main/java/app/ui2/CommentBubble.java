/*
 * Holds drawing state for a comment bubble tied to an article: static paints shared by all bubbles
 * and loaded once from app color resources, a count, progress, bitmap, and bounds taken from the
 * first rect of the article's headline. Two bubbles are equal when their bounds match, so bubbles
 * over the same headline area compare equal whatever their article.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.evsanor.theborneopost.android.R;

import app.article2.Article;
import app.article2.PageRect;
import app.article2.TextBlock;
import app.di5.AppRoot;

public class CommentBubble {
    public static final TextPaint textPaint = new TextPaint();
    public static final Paint likePaint;
    public static final Paint hatePaint;
    /**
     * Set from article.wordCount in the constructor.
     */
    public final int articleId;

    public int count;
    public float progress;
    public Bitmap bitmap;
    public RectF bounds;
    public final Article article;

    static {
        // These colors are read through AppRoot's app context, so the first use of this class must
        // come after that context is available.
        likePaint = new Paint();
        likePaint.setColor(AppRoot.getInstance().appContext.getResources().getColor(R.color.comment_bubble_like));
        likePaint.setAntiAlias(true);

        hatePaint = new Paint();
        hatePaint.setColor(AppRoot.getInstance().appContext.getResources().getColor(R.color.comment_bubble_hate));
        hatePaint.setAntiAlias(true);

        // Opaque white text, centered horizontally on the x passed to drawText.
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public CommentBubble(Article article) {
        this.article = article;
        articleId = article.wordCount;
        TextBlock headline = article.getHeadline(false);
        // bounds stays null when the headline has no rects; equals then compares
        // null bounds as equal only to null bounds.
        if (headline.rects != null && headline.rects.size() > 0) {
            PageRect headlineRect = (PageRect) headline.rects.get(0);
            // Copies the headline's first page rect into float bounds; any further rects are
            // ignored.
            bounds = new RectF(headlineRect.toRect());
        }
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof CommentBubble && (bounds == null ? ((CommentBubble) o).bounds == null : bounds.equals(((CommentBubble) o).bounds));
    }
}
