/*
 * Abstract Event subtype; its only concrete form, LoadingStateImpl, holds nothing.
 */
package app.publications.hub;

import app.downloads.Event;

public abstract class LoadingState extends Event {

    public static final class LoadingStateImpl extends LoadingState {}
}
