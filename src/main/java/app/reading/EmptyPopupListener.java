package app.reading;

/**
 * Adds nothing to its base class.
 */
public final class EmptyPopupListener extends androidx.glance.appwidget.protobuf.j1_2 {}
