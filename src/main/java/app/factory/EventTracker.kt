package app.factory

/**
 * The module NewspaperProviderFactory belongs to; it holds no state of its own.
 */
class EventTracker
