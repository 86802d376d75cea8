/*
 * Prompt listener for the auto-translate dialog. Confirming does nothing here, while cancelling
 * opens settings from the handler fragment's router fragment.
 */
package app.reading;

import app.di5.AppRoot;
import app.autotranslate.AutoTranslateDialog;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleActionHandler;

public final class RouterNavigationAction implements AutoTranslateDialog.PromptListener {

    public final ArticleActionHandler fragment;

    public RouterNavigationAction(ArticleActionHandler fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
        // The report object is fetched through the AppRoot singleton on each cancel rather than
        // kept as a field.
        AppRoot.getInstance().getReport().openSettings(fragment.getFragment().getRouterFragment());
    }
}
