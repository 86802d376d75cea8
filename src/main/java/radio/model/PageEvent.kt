package radio.model

/** What a player's page stream emits: the issue it has loaded, or an empty page when there is none. */
interface PageEvent
