package common

/** Thrown when a screen or feature that this build does not offer is asked for. */
class UnsupportedFeatureException(message: String, val code: Int) : UnsupportedOperationException(message)
