/*
 * Carries one immutable flag, offlineMode, which AppComponent2's builder defaults to true.
 */
package app.di5;

public final class Settings2 {

    public final boolean offlineMode;

    public Settings2(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

}
