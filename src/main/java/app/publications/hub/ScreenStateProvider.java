package app.publications.hub;

import ixrotor.PopupBase;

/**
 * Gives observers the hub screen state as lifecycle-aware data.
 */
public interface ScreenStateProvider {
    androidx.lifecycle.MutableLiveData<PopupBase> getScreenState();
}
