/*
 * RxJava error consumer that passes each Throwable to Logger2.error; any other value throws
 * ClassCastException.
 */
package app.reading;

import android.graphics.drawable.ColorDrawable;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import app.logging.Logger2;

public final class ThrowableLogger implements io.reactivex.functions.Consumer {

    @Override
    public final void accept(Object obj) {
        Throwable error = ( Throwable ) obj;
        ColorDrawable defaultDrawable = ArticleDetailsView.defaultDrawable;
        Logger2.error(error);
    }
}
