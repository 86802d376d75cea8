/*
 * Serves two callbacks over one untyped target. As an order result listener, the target is an
 * ArticleDetailsView that hides its loading view and shows its content on success. As an RxJava
 * consumer, it runs a chain built from the target's fields for each event it receives.
 */
package app.reading;

import app.downloads.OrderHelper;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.cache2.v1_2;
import app.cache2.w1_2;
import app.cache2.z0_2;

public final class OrderResultCallback implements OrderHelper.ResultListener, io.reactivex.functions.Consumer {

    public final Object target;

    public OrderResultCallback(Object target) {
        this.target = target;
    }

    @Override
    public void accept(Object o) {
        dg.e_2 event = (dg.e_2) o;
        mf.h_2 manager = ((mf.l1_2) target).c;
        w1_2 storage = manager.a;
        v1_2 write = new v1_2(storage, event);
        kx.o_2 chain = new kx.h_2(write).d(new mf.g_2(manager, event)).d(new mf.y0_2()).e(new z0_2());
        mf.a1_2 onError = new mf.a1_2();
        new kx.p_2(chain, onError).a(new jx.j_2());
    }

    @Override
    public void onResult(boolean success) {
        ArticleDetailsView articleView = (ArticleDetailsView) target;
        if (success) {
            // 8 is View.GONE; a failed result leaves the loading view as it is.
            articleView.loadingView.setVisibility(8);
            articleView.showContent(true);
        }
    }
}
