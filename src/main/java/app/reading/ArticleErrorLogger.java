/*
 * Serves as both an RxJava error consumer and a Play services failure listener.
 */
package app.reading;

import android.graphics.drawable.ColorDrawable;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import app.logging.Logger2;

public final class ArticleErrorLogger implements io.reactivex.functions.Consumer, com.google.android.gms.tasks.OnFailureListener {

    @Override
    public void accept(Object t) {
        // Any value that is not a Throwable throws ClassCastException here.
        Throwable error = ( Throwable ) t;
        ColorDrawable defaultDrawable = ArticleDetailsView.defaultDrawable;
        Logger2.error(error);
    }

    @Override
    public void onFailure(Exception exc) {
    }
}
