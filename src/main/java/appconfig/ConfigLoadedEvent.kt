package appconfig

/** Posted on the event bus once a service's config has been loaded and published. */
class ConfigLoadedEvent
