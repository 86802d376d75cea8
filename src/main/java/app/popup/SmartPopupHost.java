/*
 * A popup container that supplies its actions config, toggles its visibility and takes a content
 * view.
 */
package app.popup;

import android.view.View;

public interface SmartPopupHost {

    SmartPopupActionsConfig getConfig();

    void setVisible(boolean visible);

    void bind(View contents);
}
