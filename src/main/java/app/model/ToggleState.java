/*
 * Holds a single on/off flag, which is false until set.
 */
package app.model;

public final class ToggleState {

    public boolean enabled;
}
