package app.calrilor.handlers;

/**
 * Base of the context payloads that tracking events carry (click, view, barrier).
 */
public abstract class Issue {
}
