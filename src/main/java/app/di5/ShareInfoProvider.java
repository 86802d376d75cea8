/*
 * Builds a fresh GeneralAppInfo on every get from the DeviceIdentifier held by the AppRoot
 * singleton.
 */
package app.di5;

import dagger.internal.Factory;
public final class ShareInfoProvider implements Factory {

    public final ContextModule module;

    public ShareInfoProvider(ContextModule module) {
        this.module = module;
    }


    @Override
    public final Object get() {
        // getClass throws NullPointerException for a null module, although nothing else in the
        // module is read.
        module.getClass();
        app.config.DeviceIdentifier info = AppRoot.getInstance().generalInfo;
        // getVersionName supplies both of the first two constructor arguments.
        return new app.appinfo.GeneralAppInfo(
                info.getVersionName(),
                info.getVersionName(),
                info.getManufacturer(),
                info.getModel(),
                info.getAffiliation(),
                info.getServiceName(),
                info.getPrefixedDeviceId(),
                info.getNetworkOperator(),
                info.deviceIdHashCode());
    }
}
