/*
 * Click listener that shows the translation disclaimer in an alert dialog.
 */
package app.reading;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import app.downloads.UserNotification;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.theborneopost.android.R;

public final class DisclaimerClickListener implements View.OnClickListener {

    public final ArticleDetailsView view;

    public DisclaimerClickListener(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    @Override
    public final void onClick(View view) {
        ColorDrawable defaultDrawable = ArticleDetailsView.defaultDrawable;
        ArticleDetailsView articleDetailsView = this.view;
        // The dialog is built by the view's UserNotification with an empty title and the
        // disclaimer string as its message.
        UserNotification userNotification = articleDetailsView.getUserNotification();
        Context context = articleDetailsView.getContext();
        // A new dialog is created and shown on each click, using the view's own context.
        userNotification.createDefaultAlertDialog(context, "", articleDetailsView.getContext().getString(R.string.translation_disclaimer)).show();
    }
}
