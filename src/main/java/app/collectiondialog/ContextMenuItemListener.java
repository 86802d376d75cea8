/*
 * Turns a context menu choice into a message on the comment screen's Handler. Share, copy, edit
 * and report each send their own code with the comment. Delete sends a VoteRequest with vote 0.
 */
package app.collectiondialog;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import articles2.Comment;

public final class ContextMenuItemListener implements AdapterView.OnItemClickListener {
    public final Handler handler;
    public final Comment comment;

    public ContextMenuItemListener(Handler handler, Comment comment) {
        this.handler = handler;
        this.comment = comment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Switches on the item id rather than the list position. Any id outside 0 to 4 is ignored.
        switch ((int) id) {
            case 0: // share
                handler.sendMessage(handler.obtainMessage(100005, comment));
                break;
            case 1: // copy
                handler.sendMessage(handler.obtainMessage(100008, comment));
                break;
            case 2: // edit
                handler.sendMessage(handler.obtainMessage(100004, comment));
                break;
            case 3: // delete
                handler.sendMessage(handler.obtainMessage(100002, new CommentThreadAdapter.VoteRequest(comment, 0, position + 1)));
                break;
            case 4: // report
                handler.sendMessage(handler.obtainMessage(100009, comment));
                break;
        }
    }

}
