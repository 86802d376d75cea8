package app.auth;

import java.util.concurrent.Callable;

/**
 * Registers the device using the configured device info, with a null first argument.
 */
public final class ResultCallable implements Callable
{
    public final ServiceRegistrar registrar;
    
    public ResultCallable(final ServiceRegistrar registrar) {
        this.registrar = registrar;
    }
    
    @Override
    public Object call() {
        return this.registrar.registerDefault();
    }
}
