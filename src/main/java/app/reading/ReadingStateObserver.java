/*
 * LiveData observer that reapplies the article text scale.
 */
package app.reading;

import android.graphics.drawable.ColorDrawable;

import androidx.lifecycle.Observer;

import app.listeners.TextStyles;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ReadingStateObserver implements Observer {

    public final ArticleDetailsView view;

    public ReadingStateObserver(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    @Override
    public final void onChanged(Object value) {
        // Only the type matters: the cast throws for other values, and the event's contents are
        // not read.
        TextStyles.TextScaleChangedEvent textScaleChangedEvent = ( TextStyles.TextScaleChangedEvent ) value;
        ColorDrawable defaultDrawable = ArticleDetailsView.defaultDrawable;
        // Every emission triggers applyTextScale, even when the scale is unchanged.
        this.view.applyTextScale();
    }
}
