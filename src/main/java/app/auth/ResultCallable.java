package app.auth;

import java.util.concurrent.Callable;

/**
 * Registers the device using the configured device info, with a null first argument.
 */
public final class ResultCallable implements Callable
{
    public final DeviceRegistrar registrar;
    
    public ResultCallable(final DeviceRegistrar registrar) {
        this.registrar = registrar;
    }
    
    @Override
    public Object call() {
        DeviceRegistrar registrar = this.registrar;
        return registrar.registerDevice(null, registrar.config.deviceInfo);
    }
}
