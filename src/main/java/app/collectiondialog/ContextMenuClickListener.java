/*
 * Opens a popup of actions for one comment row. The user's own comments get share, copy, edit and
 * delete. Other users' comments get share, copy and report. Share is dropped when a feature flag
 * hides sharing. Keys are the action numbers that ContextMenuItemListener switches on. The popup
 * is anchored to the row's menu button and closes once the row's layout size changes.
 */
package app.collectiondialog;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import app.di5.AppRoot;
import app.ui2.ItemClickDelegate;
import app.ui2.ListPopupDialog;

import articles2.Comment;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.RecyclerViewEx;
import com.evsanor.theborneopost.android.R;

public final class ContextMenuClickListener implements View.OnClickListener {
    public final Service service;
    public final Handler handler;
    public final Comment comment;
    public final CommentThreadAdapter.CommentViewHolder holder;

    public ContextMenuClickListener(CommentThreadAdapter.CommentViewHolder holder, Handler handler, Comment comment, Service service) {
        this.holder = holder;
        this.handler = handler;
        this.comment = comment;
        this.service = service;
    }

    /**
     * Strings are resolved through the application context, not the clicked view's context.
     */
    private String getString(int resId) {
        return AppRoot.getInstance().appContext.getString(resId);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        ListPopupDialog dialog;
        SparseArray<String> menuItems;
        // Same ownership test that CommentThreadAdapter.CommentViewHolder uses to disable voting.
        if (service.accountNumber == comment.getUserAccountNumber()) {
            menuItems = new OwnCommentMenu();
            menuItems.put(0, getString(R.string.share_comment));
            menuItems.put(1, getString(R.string.menu_copy));
            menuItems.put(2, getString(R.string.edit));
            menuItems.put(3, getString(R.string.delete_comment));
        } else {
            menuItems = new OtherCommentMenu();
            menuItems.put(0, getString(R.string.share_comment));
            menuItems.put(1, getString(R.string.menu_copy));
            menuItems.put(4, getString(R.string.report_comment));
        }

        // Removing key 0 after the menu is built drops sharing from either menu.
        if (AppRoot.getInstance().getAppConfiguration().getFeatureFlags().isHideSharing()) {
            menuItems.remove(0);
        }

        dialog = new ListPopupDialog(context, R.style.ContextDialog);
        dialog.getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.listView = new ListView(dialog.getContext());
        dialog.valuesByIndex = menuItems;
        // SparseArray iterates in ascending key order. For example, an own comment with sharing
        // hidden lists copy, edit, delete.
        dialog.items = new String[menuItems.size()];
        for (int i = 0; i < menuItems.size(); i++) {
            dialog.items[i] = menuItems.valueAt(i);
        }
        dialog.listView.setOnItemClickListener(new ItemClickDelegate(dialog, new ContextMenuItemListener(handler, comment)));

        dialog.showAnchoredTo(holder.contextMenu);

        // A one-shot listener that removes itself on the first size change, and dismisses the
        // popup if it is still showing, so it does not stay over a row whose layout changed.
        holder.itemView.addOnLayoutChangeListener(new RecyclerViewEx.OnLayoutSizeChangeListener() {
            @Override
            public void onSizeChanged() {
                holder.itemView.removeOnLayoutChangeListener(this);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }
}
