/*
 * Serves two unrelated bindings from one class: id 0 null-checks the ContextModule and returns a
 * new lifecycle event, while any other id wraps a ServiceClient in a new SocialLoginClient.
 */
package app.di5;

import dagger.internal.Factory;
import javax.inject.Provider;
public final class FactoryProvider implements Factory {

    public final int id;
    public final Object value;

    public FactoryProvider(int id, Object value) {
        this.id = id;
        this.value = value;
    }

    // id selects which binding this factory provides
    @Override
    public final Object get() {
        switch (id) {
            case 0: {
                ((ContextModule) value).getClass();
                return new app.lifecycle.ReportedLifecycleEvent();
            } default: {
                // Fetched again on every get; the cast throws ClassCastException unless value is a
                // Provider yielding a ServiceClient.
                network.service.ServiceClient service = (network.service.ServiceClient) ((Provider) value).get();
                return new app.sociallogin.SocialLoginClient(service);
            }
        }
    }
}
