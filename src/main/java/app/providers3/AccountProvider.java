/*
 * Reads the SessionManager from the component on every get. A null result throws
 * NullPointerException, so callers never receive null from this method.
 */
package app.providers3;

import app.services.SessionManager;

public final class AccountProvider implements gf.d_2 {
    public final ViewComponentDependencies component;

    public AccountProvider(final ViewComponentDependencies component) {
        this.component = component;
    }

    @Override
    public final Object get() {
        final SessionManager sessionManager = component.getSessionManager();
        if (sessionManager == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return sessionManager;
    }
}
