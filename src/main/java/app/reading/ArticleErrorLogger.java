package app.reading;

import android.graphics.drawable.ColorDrawable;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import logging.Logger;

/**
 * Rx error consumer that logs the throwable; Play task failures are ignored.
 */
public final class ArticleErrorLogger implements rxfunctions.Consumer2, playtasks.FailureListener {

    @Override
    public void accept(Object t) {
        Throwable th = ( Throwable ) t;
        // Reading this static field forces ArticleDetailsView to be class-initialized before
        // logging.
        ColorDrawable defaultDrawable = ArticleDetailsView.defaultDrawable;
        Logger.error(th);
    }

    @Override
    public void onFailure(Exception exc) {
    }
}
