/*
 * Dialog button listener that dismisses the dialog, then opens its URL with an ACTION_VIEW intent
 * from the comment row's context. Any exception thrown while starting the activity, such as when
 * no app can handle the link, is logged instead of thrown.
 */
package app.collectiondialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.logging.Logger2;

public final class OpenLinkListener implements DialogInterface.OnClickListener {
    public final String url;
    public final CommentThreadAdapter.CommentViewHolder holder;

    public OpenLinkListener(CommentThreadAdapter.CommentViewHolder holder, String url) {
        this.holder = holder;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            holder.itemView.getContext().startActivity(intent);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }
}
