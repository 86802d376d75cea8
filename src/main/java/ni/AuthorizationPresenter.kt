/*
 * State lives in a MutableStateFlow that is exposed read-only, while actions pass through a
 * buffered channel that delivers each one to a single collector.
 */
package ni

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * View model base of the screens: events come in through handleEvent, the screen observes
 * uiState, and one-off actions are delivered once each through viewActions.
 */
abstract class AuthorizationPresenter<S : ViewState, A : ViewAction, E : ViewEvent> : ViewModel() {

    /**
     * Lazy, so initialState() runs on first use rather than while the base constructor runs,
     * before the subclass fields are set.
     */
    private val mutableState: MutableStateFlow<S> by lazy { MutableStateFlow(initialState()) }

    private val actions = Channel<A>(Channel.BUFFERED)

    val uiState: StateFlow<S>
        get() = mutableState.asStateFlow()

    val viewActions: Flow<A> = actions.receiveAsFlow()

    abstract fun initialState(): S

    abstract fun handleEvent(event: E)

    fun sendEvent(event: E) {
        handleEvent(event)
    }

    fun setState(state: S) {
        mutableState.value = state
    }

    protected fun sendAction(action: A) {
        // trySend does not suspend; when the buffer is full or the channel is closed, the action
        // is dropped.
        actions.trySend(action)
    }
}
