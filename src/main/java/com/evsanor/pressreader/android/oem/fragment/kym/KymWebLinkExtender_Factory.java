/*
 * Dagger factory for KymWebLinkExtender. It holds one provider each for the context, the token
 * service and the service manager. get() pulls a value from every provider on each call and passes
 * them to newInstance in the constructor's argument order, so each call builds a separate
 * extender.
 */
package com.evsanor.pressreader.android.oem.fragment.kym;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;

import dagger.internal.Factory;

import tokens.TokenService;

public final class KymWebLinkExtender_Factory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<TokenService> appTokenProvider;
    private final Provider<ServiceManager> serviceManagerProvider;

    public KymWebLinkExtender_Factory(Provider<Context> contextProvider,
                                      Provider<TokenService> appTokenProvider,
                                      Provider<ServiceManager> serviceManagerProvider) {
        this.contextProvider = contextProvider;
        this.appTokenProvider = appTokenProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    public static KymWebLinkExtender_Factory create(
            Provider<Context> contextProvider,
            Provider<TokenService> appTokenProvider,
            Provider<ServiceManager> serviceManagerProvider) {
        return new KymWebLinkExtender_Factory(contextProvider, appTokenProvider, serviceManagerProvider);
    }

    /**
     * Builds an extender from values the caller already holds, with no providers involved.
     */
    public static KymWebLinkExtender newInstance(Context context, TokenService appToken, ServiceManager serviceManager) {
        return new KymWebLinkExtender(context, appToken, serviceManager);
    }

    @Override
    public KymWebLinkExtender get() {
        return newInstance(contextProvider.get(), appTokenProvider.get(), serviceManagerProvider.get());
    }
}
