/*
 * Two factory methods, each returning a new AdViewFactory per call, so callers never share an
 * instance.
 */
package app.providers;

import app.ads.views.AdViewFactory;

public final class Providers {

    public static AdViewFactory createPrimary() {
        return new AdViewFactory();
    }

    public static AdViewFactory createSecondary() {
        return new AdViewFactory();
    }

}
