/*
 * Abstract Event subtype; its only concrete form, ErrorStateImpl, holds nothing.
 */
package app.publications.hub;

import app.downloads.Event;

public abstract class ErrorState extends Event {

    public static final class ErrorStateImpl extends ErrorState {}
}
