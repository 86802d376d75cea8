package app.cache4;

/**
 * Process-wide event bus; post delivers to every subscriber.
 */
public class ServiceLocator {
    public static final ServiceLocator INSTANCE = new ServiceLocator();

    public final xx.c_2 bus;

    public ServiceLocator() {
        bus = new xx.c_2<>(new xx.b_2<>());
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public final void post(Object event) {
        bus.c(event);
    }

    /**
     * Yields only events of the given type, filtered and then cast to it.
     */
    public final lx.y_2 toObservable(Class type) {
        xx.c_2 bus = this.bus;
        lx.m_2 filterObservable =
                new lx.m_2<>(bus, new hx.a_2.g_2<>(type));
        return new lx.y_2<>(filterObservable, new hx.a_2.f_2<>(type));
    }
}
