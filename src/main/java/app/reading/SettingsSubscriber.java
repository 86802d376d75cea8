/*
 * Serves as both a Predicate and a Consumer for service configuration.
 */
package app.reading;

import android.graphics.drawable.ColorDrawable;

import appconfig.ConfigLoadedEvent;
import articles2.ConfigLoader;
import app.cache4.ServiceLocator;
import app.events2.ServicePairEvent;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class SettingsSubscriber implements io.reactivex.functions.Predicate, io.reactivex.functions.Consumer {

    @Override
    public void accept(Object obj) {
        ConfigLoader config = ( ConfigLoader ) obj;
        // The loading flag is cleared before the config is emitted, so subscribers that react see
        // loading as false.
        ConfigLoader.loading = false;

        ConfigLoader.getSubject().onNext(config);
        // The bus event is posted after the subject has received the config.
        ServiceLocator.INSTANCE.post( new ConfigLoadedEvent());
    }

    @Override
    public boolean test(Object obj) {
        ServicePairEvent event = ( ServicePairEvent ) obj;
        ColorDrawable defaultDrawable = ArticleDetailsView.defaultDrawable;

        // Only ServicePairEvents whose service is active pass; inactive ones are filtered out.
        return event.getService().active;
    }
}
