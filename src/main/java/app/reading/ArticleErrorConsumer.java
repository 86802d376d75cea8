/*
 * Serves two unrelated Rx roles over one captured FrameLayout. As an error consumer it treats the
 * layout as an ArticleDetailsView, ends its loading and shows the error message in a long toast.
 * As a BiFunction it treats the layout as a CreatePageSetContextView and lets it name the page
 * sets from a JSON response. Each role only works with its own layout type, because the other cast
 * fails.
 */
package app.reading;

import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.net.exception.IssueBuyingRequiredException;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.view.CreatePageSetContextView;

import java.util.HashMap;
import java.util.Set;

import articles2.CollectionItem;

public final class ArticleErrorConsumer implements io.reactivex.functions.Consumer<Throwable>, io.reactivex.functions.BiFunction<HashMap<Integer, Set<CollectionItem>>, JsonElement, HashMap<Integer, Set<CollectionItem>>> {

    public final FrameLayout layout;

    public ArticleErrorConsumer(FrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void accept(Throwable throwable) {
        ArticleDetailsView view = (ArticleDetailsView) layout;
        // Loading is reset for every error, including purchase-required ones that show no toast.
        view.loading = false;
        view.finishLoading();
        // IssueBuyingRequiredException produces no toast; every other error shows its message.
        if (!(throwable instanceof IssueBuyingRequiredException)) {
            Toast.makeText(view.getContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Used only when the layout is a CreatePageSetContextView; the same map is returned after the
     * page sets are named.
     */
    @Override
    public HashMap<Integer, Set<CollectionItem>> apply(HashMap<Integer, Set<CollectionItem>> pageSetCollections, JsonElement jsonObject) {
        CreatePageSetContextView.applyPageSetNames((CreatePageSetContextView) layout, pageSetCollections, jsonObject);
        return pageSetCollections;
    }
}
