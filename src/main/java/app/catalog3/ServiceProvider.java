package app.catalog3;

public final class ServiceProvider implements lw.f_2 {
    public final cy.a_2<AppContainer> manager;

    public ServiceProvider(final ContextGsonProvider manager) {
        // The unchecked cast relies on the provider producing an AppContainer when called.
        this.manager = (cy.a_2<AppContainer>) (cy.a_2) manager;
    }

    @Override
    public final Object get() {
        return new NightEditionCache(manager.get());
    }
}
