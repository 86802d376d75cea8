package app.catalog3;

import android.content.Context;

import com.google.gson.Gson;

public final class ContextGsonProvider implements lw.f_2 {
    public final cy.a_2<Context> context;

    public final cy.a_2<Gson> gson;

    public ContextGsonProvider(final cy.a_2 context, final lw.f_2 gson) {
        this.context = context;
        this.gson = gson;
    }

    @Override
    public final Object get() {
        // A new container is built on every call, with no caching.
        return new AppContainer(context.get(), gson.get());
    }
}
