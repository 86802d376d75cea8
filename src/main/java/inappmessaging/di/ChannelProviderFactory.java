/*
 * Provider that creates a gRPC managed channel for the host string its host provider returns. On
 * first use it fills the process-wide ManagedChannelRegistry under the registry class lock, adding
 * the providers found through ServiceProviders.loadAll and storing an unmodifiable effective list.
 * Every call then takes the first effective provider and builds a channel for the host, and it
 * throws when no provider exists.
 */
package inappmessaging.di;

import io.grpc.ManagedChannelProvider;
import io.grpc.ManagedChannelRegistry;
import io.grpc.ServiceProviders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import app.di7.EventTracker;
import app.di7.Provider;
import checks.Check;
import rpc.ManagedRpcChannel;
import rpc.ProviderComparator;
import theme.ThemeKt;

public final class ChannelProviderFactory implements Provider {
   public final ThemeKt module;
   public final inject.Provider<String> hostProvider;

   public ChannelProviderFactory(ThemeKt module, Provider hostProvider) {
      this.module = module;
      this.hostProvider = hostProvider;
   }

   @Override
   public final Object get() {
      ThemeKt module = this.module;
      String host = (String)this.hostProvider.get();
      // Fails with a NullPointerException if the module is null; its value is not otherwise used.
      module.getClass();
      Logger logger = ManagedChannelRegistry.logger;
      ManagedChannelRegistry registry;
      // builds the shared registry once from the discovered channel providers, highest priority first
      synchronized (ManagedChannelRegistry.class) {
         // The instance is set only once while the class lock is held, so later calls skip loading
         // and read the stored list.
         if (ManagedChannelRegistry.instance == null) {
            Class<ManagedChannelProvider> providerClass = ManagedChannelProvider.class;
            List hardCodedClasses = ManagedChannelRegistry.getHardCodedClasses();
            ClassLoader classLoader = ManagedChannelProvider.class.getClassLoader();
            ManagedChannelRegistry.ManagedChannelPriorityAccessor accessor = new ManagedChannelRegistry.ManagedChannelPriorityAccessor();
            List loaded = ServiceProviders.loadAll(providerClass, (List) hardCodedClasses, classLoader, accessor);
            ManagedChannelRegistry.instance = new ManagedChannelRegistry();
            for (ManagedChannelProvider loadedProvider : (List<ManagedChannelProvider>) loaded) {
               ManagedChannelRegistry.logger.fine("Service loader found " + loadedProvider);
               ManagedChannelRegistry current = ManagedChannelRegistry.instance;
               synchronized (current) {
                  // Each loaded provider goes through Check.state with its isAvailable result
                  // before it is added to allProviders.
                  Check.state("isAvailable() returned false", loadedProvider.isAvailable());
                  current.allProviders.add(loadedProvider);
               }
            }
            ManagedChannelRegistry created = ManagedChannelRegistry.instance;
            synchronized (created) {
               ArrayList sorted = new ArrayList<>(created.allProviders);
               Collections.sort(sorted, Collections.reverseOrder(new ProviderComparator()));
               created.effectiveProviders = Collections.unmodifiableList(sorted);
            }
         }
         registry = ManagedChannelRegistry.instance;
      }
      List<ManagedChannelProvider> providers;
      synchronized (registry) {
         providers = registry.effectiveProviders;
      }
      ManagedChannelProvider provider;
      // An empty list leaves provider null, which leads to ProviderNotFoundException below rather
      // than an index error.
      if (providers.isEmpty()) {
         provider = null;
      } else {
         provider = providers.get(0);
      }

      if (provider == null) {
         throw new ManagedChannelProvider.ProviderNotFoundException("No functional channel service provider found. Try adding a dependency on the grpc-okhttp, grpc-netty, or grpc-netty-shaded artifact");
      } else {
         // A fresh channel is built on each call; the registry is shared between calls, but
         // channels are not.
         ManagedRpcChannel channel = provider.builderForTarget(host).build();
         EventTracker.requireNonNull(channel);
         return channel;
      }
   }
}
