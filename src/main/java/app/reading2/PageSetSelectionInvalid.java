package app.reading2;

/**
 * Posted on the event bus when saved page sets changed, so page set selections shown are stale.
 */
public final class PageSetSelectionInvalid {
}
