/*
 * Factory whose get builds a new AppContainer from the current context and Gson provider values on
 * every call; nothing is cached here.
 */
package app.catalog3;

import android.content.Context;

import com.google.gson.Gson;

public final class ContextGsonProvider implements dagger.internal.Factory {
    public final javax.inject.Provider<Context> context;

    public final javax.inject.Provider<Gson> gson;

    public ContextGsonProvider(final javax.inject.Provider context, final dagger.internal.Factory gson) {
        this.context = context;
        this.gson = gson;
    }

    @Override
    public final Object get() {
        return new AppContainer(context.get(), gson.get());
    }
}
