/*
 * A Dagger Factory that builds a new RadioViewModel on each get, taking one value from each of its
 * four providers at that moment. The constructor takes concrete provider classes and keeps them
 * under the general Provider interface, and the statistics provider gets there through a cast via
 * raw Provider.
 */
package radio;

import app.browse.CompositeAnalyticsTracker;
import app.factory.ProviderModule;
import app.factory.ServiceFactory;
import app.factory.StatisticsTrackerProvider;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewModel;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.media.browse.MediaPlaybackController;

import statistics.StatisticsTracker;

public final class RadioViewModelProvider implements Factory {
    public final Provider<ServiceManager> accountProvider;
    public final Provider<MediaPlaybackController> playbackProvider;
    public final Provider<StatisticsTracker> settingsProvider;
    public final Provider<CompositeAnalyticsTracker> userProvider;

    public RadioViewModelProvider(ServiceFactory playbackProvider, ProviderModule.Bindings.ServiceManagerSource accountProvider, StatisticsTrackerProvider statisticsProvider, ProviderModule.Bindings.AnalyticsTrackerSource trackerProvider) {
        this.playbackProvider = playbackProvider;
        this.accountProvider = accountProvider;
        // Through the raw cast the element type goes unchecked here; a provider giving another
        // type fails only when get's result is passed on.
        this.settingsProvider = (Provider<StatisticsTracker>) (Provider) statisticsProvider;
        this.userProvider = trackerProvider;
    }

    @Override
    public final Object get() {
        // accountProvider supplies the ServiceManager, settingsProvider the StatisticsTracker and
        // userProvider the CompositeAnalyticsTracker, passed in that order after the playback
        // controller.
        return new RadioViewModel(this.playbackProvider.get(), this.accountProvider.get(), this.settingsProvider.get(), this.userProvider.get());
    }
}
