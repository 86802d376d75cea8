/*
 * Forwards a click to a target picked by kind: kind 0 re-clicks a TextView, any other kind treats
 * the target as a BookmarkEditDialog.
 */
package app.feed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.collections.BookmarkEditDialog;

import java.util.HashSet;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public ClickDispatcher(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                ((TextView)target).callOnClick();
                break;
            }
            default: {
                BookmarkEditDialog dialog = (BookmarkEditDialog)target;
                // Shows progress, then starts observing collections with an empty selection.
                dialog.showProgress();
                dialog.observeCollections(new HashSet<>());
            }
        }
    }
}
