package uistate

/** A catalog list's loading state: still loading, or the last load failed. */
data class UiState(val isLoading: Boolean, val hasError: Boolean)
