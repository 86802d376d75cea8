/*
 * Stateless ViewState exposed as one shared INSTANCE; it holds no fields.
 */
package app.ui4;

import ni.ViewState;

public final class NoOpHolder implements ViewState {
    public static final NoOpHolder INSTANCE = new NoOpHolder();
}
