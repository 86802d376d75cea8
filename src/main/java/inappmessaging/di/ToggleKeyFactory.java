/*
 * Provider that turns activity lifecycle events into a shared stream. It creates
 * LifecycleCallbacks, converts their events with the BUFFER backpressure strategy and shares them,
 * and connects the shared stream. It then registers the callbacks with the application and returns
 * the stream.
 */
package inappmessaging.di;

import android.app.Application;

import app.cache2.LifecycleCallbacks;
import app.di7.Provider;
import backpressure.Strategy;
import connection.ConnectCallback;
import streams.SharedStream;

public final class ToggleKeyFactory implements Provider {
   public final PageFetcher component;
   public final inject.Provider<Application> applicationProvider;

   public ToggleKeyFactory(PageFetcher component, inject.Provider<Application> applicationProvider) {
      this.component = component;
      this.applicationProvider = applicationProvider;
   }

   @Override
   public final Object get() {
      Application application = (Application)this.applicationProvider.get();
      PageFetcher component = this.component;
      // Null-checks the component; it is not otherwise used.
      component.getClass();
      LifecycleCallbacks callbacks = new LifecycleCallbacks();
      SharedStream stream = callbacks.events.toStream(Strategy.BUFFER).share();

      stream.connect(new ConnectCallback());
      application.registerActivityLifecycleCallbacks(callbacks);
      return stream;
   }
}
