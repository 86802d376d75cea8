package app.catalog2;

import app.article2.Article;
import app.menu.MenuItem2;
import app.reading.SmartPopupWindow;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleDialog;

/**
 * The two fields are typed by use. apply() expects a Service and a JsonObject, and
 * onChoice() expects a SmartPopupWindow and an Article. A wrong pairing fails with
 * ClassCastException.
 */
public final class PageSetDialogCallback implements io.reactivex.functions.Function, MenuItem2.ChoiceListener {
    public final Object context;
    public final Object payload;

    public PageSetDialogCallback(Object context, Object payload) {
        super();
        this.context = context;
        this.payload = payload;
    }

    @Override
    public Object apply(Object pageSetId) {
        return PageSetRequests.updatePageSetCollections(((String)pageSetId), ((Service)this.context), ((JsonObject)this.payload));
    }

    @Override
    public void onChoice(int position) {
        SmartPopupWindow dialog = (SmartPopupWindow)this.context;

        dialog.dismiss();
        dialog.dismiss();
        // Without a themed context there is nothing to build the copy dialog on, so the method
        // stops after dismissing.
        if (dialog.themedContext == null) {
            return;
        }

        new CopyArticleDialog(dialog.themedContext, ((Article)this.payload)).show();
    }

}
