/*
 * Dependency factory that builds a new ConfigStore on each get call from the device identifier,
 * context and Gson instance its three providers return. Nothing is cached here, so repeated calls
 * yield separate stores.
 */
package data.factory;

import android.content.Context;

import app.config.DeviceIdentifier;

import dagger.internal.Factory;

import com.google.gson.Gson;

public final class ConfigFactory implements Factory {
   public final inject.Provider<DeviceIdentifier> userProvider;
   public final inject.Provider<Context> contextProvider;
   public final inject.Provider<Gson> gsonProvider;

   public ConfigFactory(inject.Provider userProvider, inject.Provider contextProvider, Factory gsonProvider) {
      this.userProvider = userProvider;
      this.contextProvider = contextProvider;
      this.gsonProvider = gsonProvider;
   }

   @Override
   public final Object get() {
      return new ConfigStore(this.userProvider.get(), this.contextProvider.get(), this.gsonProvider.get());
   }
}
