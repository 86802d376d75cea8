package app.flow

import kotlinx.coroutines.flow.Flow

/** Hands each value of the flow to the action, in order, until the flow completes or the caller is cancelled. */
suspend fun <T> Flow<T>.collectFlow(action: suspend (T) -> Unit) = collect { action(it) }
