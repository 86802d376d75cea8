package com.evsanor.pressreader.android.calrilor;

import android.view.KeyEvent;
import android.view.View;

import app.collections.BookmarkEditDialog;
import app.events2.ToolbarItem;

/**
 * Mode 0 expects the callback to be a CalriLorNavigationPanel; every other mode expects a
 * BookmarkEditDialog, and a mismatch throws ClassCastException.
 */
public final class ModeClickListener implements View.OnClickListener {
    public final int mode;
    public final KeyEvent.Callback callback;

    public ModeClickListener(KeyEvent.Callback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                ((CalriLorNavigationPanel) callback).setViewModeSelected(true);
                CalriLorNavigationPanel.onToolbarItemClick(ToolbarItem.ItemKind.PageView);
                break;
            default:
                BookmarkEditDialog dialog = (BookmarkEditDialog) callback;
                // While the label editor is shown the first click only hides
                // the keyboard.
                if (dialog.createLabelView.getVisibility() == View.VISIBLE) {
                    dialog.hideKeyboard();
                } else {
                    dialog.close();
                }
                break;
        }
    }
}
