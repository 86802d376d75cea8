/*
 * Rx consumer for a JSON object result carrying an "issue" string. It points the page-set view's
 * pages view at that issue: it applies the given page-number selection, loads the issue's pages,
 * and enables the pages view only while the network is connected.
 */
package app.ui2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.view.CreatePageSetContextView;

import java.util.Set;

import app.downloads.NetworkUtils;
import io.reactivex.functions.Consumer;

public final class IssueLoadConsumer implements Consumer {
    public final CreatePageSetContextView view;
    public final Set pages;

    public IssueLoadConsumer(final CreatePageSetContextView view, final PageNumberSet pages) {
        this.view = view;
        this.pages = pages;
    }

    @Override
    public final void accept(Object value) {
        JsonElement data = (JsonElement) value;
        JsonObject resultObject = data.getAsJsonObject();
        // A missing "issue" key makes get return null and this line throw, leaving the pages view
        // unchanged.
        String issueId = resultObject.get("issue").getAsString();
        PageNumberSet selectedPages = (PageNumberSet) pages;
        view.pagesView.setSelectedPages(selectedPages);
        view.pagesView.loadPages(issueId);
        view.pagesView.setEnabled(NetworkUtils.isConnected());
    }
}
