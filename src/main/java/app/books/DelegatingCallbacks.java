/*
 * One callback object that serves two roles, depending on what it wraps. As a page selection
 * listener it treats the target as a CollectionsAdapter.PagesHolder; as an RxJava Function it
 * treats the target as a Kotlin Function1. Each role casts the target, so using the wrong role
 * throws ClassCastException.
 */
package app.books;

import app.accounts.list.InvokeHelpersKt;
import app.collectiondialog.CollectionsAdapter;
import app.cache4.ServiceLocator;
import app.reading.SelectionChanged;

import com.evsanor.pressreader.android.view.PagesView;

import io.reactivex.functions.Function;

import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class DelegatingCallbacks implements Function, PagesView.SelectionListener
{
    public final Object target;
    
    public DelegatingCallbacks(final Object target) {
        this.target = target;
    }
    
    @Override
    public void onSelectionChanged(final Set set) {
        final CollectionsAdapter.PagesHolder pagesHolder = (CollectionsAdapter.PagesHolder)this.target;
        final CollectionsAdapter adapter = (CollectionsAdapter) pagesHolder.getBindingAdapter();
        // The adapter's page numbers are replaced, not merged, so they match the latest selection
        // exactly before the label is refreshed and SelectionChanged is posted.
        adapter.pageNumbers.clear();
        adapter.pageNumbers.addAll(set);
        pagesHolder.updateSelectionLabel(set);
        ServiceLocator.post(new SelectionChanged());
    }
    
    @Override
    public Object apply(final Object o) {
        // Forwards o to the wrapped Function1 through invokeChecked and returns its result.
        return InvokeHelpersKt.invokeChecked((Function1)this.target, "$tmp0", o, "p0", o);
    }
}
