package app.publications.hub;

import state.HubState;

/**
 * Gives observers the hub screen state as lifecycle-aware data.
 */
public interface ScreenStateProvider {
    androidx.lifecycle.MutableLiveData<HubState> getScreenState();
}
