package app.remote

/** Posted on the event bus when the remote settings have changed. */
class ConfigEvent
