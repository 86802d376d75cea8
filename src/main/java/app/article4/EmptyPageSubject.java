/*
 * Marker PageEvent that declares no state or behaviour of its own.
 */
package app.article4;

import radio.model.PageEvent;

public final class EmptyPageSubject implements PageEvent {
}
