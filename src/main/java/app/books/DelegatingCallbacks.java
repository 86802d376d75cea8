package app.books;

import app.accounts.list.InvokeHelpersKt;
import app.cache.CacheFilter;
import app.collectiondialog.CollectionsAdapter;
import app.cache4.ServiceLocator;
import app.reading.SelectionChanged;

import campaigns.CacheItem;

import com.evsanor.pressreader.android.view.PagesView;

import curves.CurveParams;
import curves.Sortable;

import io.reactivex.functions.Function;
import functional.Predicate2;

import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * One adapter class whose interface methods each cast the target to a different type; only the
 * method matching the target's type may be called.
 */
public final class DelegatingCallbacks implements Function, PagesView.SelectionListener, Sortable, Predicate2
{
    public final Object target;
    
    public DelegatingCallbacks(final Object target) {
        this.target = target;
    }
    
    @Override
    public void onSelectionChanged(final Set set) {
        // Replaces the adapter's selection with the given set, then refreshes the label and posts
        // a change event.
        final CollectionsAdapter.PagesHolder pagesHolder = (CollectionsAdapter.PagesHolder)this.target;
        final CollectionsAdapter adapter = pagesHolder.adapter;
        adapter.selection.clear();
        adapter.selection.addAll(set);
        pagesHolder.updateSelectionLabel(set);
        ServiceLocator.bus.post(new SelectionChanged());
    }
    
    /**
     * Piecewise curve: n at or above threshold gives (offset + n*scale)^exponent + curveOffset;
     * otherwise n*linearSlope + linearOffset. For example, offset 0, scale 1, exponent 2,
     * curveOffset 0, n 3 gives 9.
     */
    @Override
    public double evaluate(final double n) {
        final CurveParams curveParams = (CurveParams)this.target;
        final double scale = curveParams.scale;
        double n2;
        // Power segment above the threshold, linear segment below it
        if (n >= curveParams.threshold) {
            n2 = Math.pow(curveParams.offset + n * scale, curveParams.exponent) + curveParams.curveOffset;
        }
        else {
            n2 = n * curveParams.linearSlope + curveParams.linearOffset;
        }
        return n2;
    }
    
    @Override
    public Object apply(final Object o) {
        return InvokeHelpersKt.checkAndInvoke((Function1)this.target, "$tmp0", o, "p0", o);
    }
    
    /**
     * With the policy disabled every item passes; otherwise only vanilla or experimental payloads
     * within their time window pass.
     */
    @Override
    public boolean test(final Object o) {
        final CacheItem cacheItem = (CacheItem)o;
        final CacheFilter cacheFilter = (CacheFilter)this.target;
        if (!cacheFilter.policy.disabled) {
            long startTime;
            long endTime;
            if (cacheItem.payloadType().equals(CacheItem.PayloadType.VANILLA_PAYLOAD)) {
                startTime = cacheItem.vanilla().startTime();
                endTime = cacheItem.vanilla().endTime();
            }
            else {
                if (!cacheItem.payloadType().equals(CacheItem.PayloadType.EXPERIMENTAL_PAYLOAD)) {
                    // Items of any other payload type are rejected.
                    return false;
                }
                startTime = cacheItem.experimental().startTime();
                endTime = cacheItem.experimental().endTime();
            }
            final long now = cacheFilter.clock.millis();
            // Both window ends are exclusive: an item is rejected at exactly its start or end
            // millisecond.
            return now > startTime && now < endTime;
        }
        return true;
    }
}
