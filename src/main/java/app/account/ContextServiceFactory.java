package app.account;

import android.content.Context;

import cy.a_2;

import lw.f_2;

/**
 * Creates a new UserFullInfoLoader from the current Context on each get().
 */
public final class ContextServiceFactory implements f_2 {
    public final a_2<Context> contextProvider;

    public ContextServiceFactory(a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        Context ctx = this.contextProvider.get();
        return new UserFullInfoLoader(ctx);
    }
}
