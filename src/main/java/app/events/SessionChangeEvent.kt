package app.events

/**
 * Posted on the event bus when the user's session changes (signed in or out); screens that show
 * per-user data reload it.
 */
class SessionChangeEvent
