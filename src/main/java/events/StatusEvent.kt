package events

/** An onboarding status (its numeric code) that the start flow is told to store on the server. */
class StatusEvent(val value: Int)
