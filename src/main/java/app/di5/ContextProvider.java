/*
 * Supplies the Context stored in a ContextModule, reading the module's field on every get and
 * failing through Dagger's provides check if it is null.
 */
package app.di5;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
public final class ContextProvider implements Factory {

    public final ContextModule contextModule;

    public ContextProvider(ContextModule contextModule) {
        this.contextModule = contextModule;
    }

    @Override
    public final Object get() {
        Context appContext = contextModule.context;
        Preconditions.checkNotNullFromProvides(appContext);
        return appContext;
    }

}
