/*
 * A Callable that calls the registrar's registerDefault when run and returns the resulting
 * Service, so the registration can be handed to an executor or another Callable consumer.
 */
package app.auth;

import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

public final class ResultCallable implements Callable<Service>
{
    public final ServiceRegistrar registrar;
    
    public ResultCallable(final ServiceRegistrar registrar) {
        this.registrar = registrar;
    }
    
    @Override
    public Service call() {
        return this.registrar.registerDefault();
    }
}
