/*
 * Two unrelated callbacks share one untyped value. As a consumer, the value is an
 * ArticleDetailsView that takes the service from a ServicePairEvent, rebinds the issue info and,
 * once initialized, refreshes its layout and gallery. As a predicate, the value is a trigger name
 * checked against an event.
 */
package app.reading;

import app.events2.ServicePairEvent;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ItemLambdaWrapper implements io.reactivex.functions.Consumer, io.reactivex.functions.Predicate {

    public final Object value;

    public ItemLambdaWrapper(Object value) {
        this.value = value;
    }

    @Override
    public void accept(Object o) {
        ServicePairEvent event = (ServicePairEvent)o;
        ArticleDetailsView articleView = (ArticleDetailsView)value;
        articleView.service = event.getService();
        articleView.bindIssueInfo(articleView.article.section);
        // Layout and gallery are refreshed only after the view is initialized; before that, only
        // the service and issue info are updated.
        if (articleView.isInitialized()) {
            articleView.updateLayout();
            articleView.updateGallery();
        }
    }

    @Override
    public boolean test(Object value) {
        cg.c_2 ev = (cg.c_2)value;
        final String triggerName = (String)this.value;
        boolean isForeground = triggerName.equals("ON_FOREGROUND");
        // ON_FOREGROUND matches at once when ev.B() holds. Otherwise each item of ev.E() is
        // compared through its z() text and its y().z() value, and the first match is logged and
        // returns true.
        if (isForeground && ev.B()) {
            return true;
        } else {
            for (df.h_2 item : ev.E()) {
                if (item.z().toString().equals(triggerName) || item.y().z().equals(triggerName)) {
                    dv.j_2.a("The event " + triggerName + " is contained in the list of triggers");
                    return true;
                }
            }
        }
        return false;
    }

}
