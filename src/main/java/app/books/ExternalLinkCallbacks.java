/*
 * One callback object with two roles. As a link listener it wraps a comment view holder and asks
 * the user to confirm before an external link is opened. As an RxJava Function it wraps a Kotlin
 * Function1 and forwards to it. The target is cast per role, so using the wrong role throws
 * ClassCastException.
 */
package app.books;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.accounts.list.InvokeHelpersKt;
import app.collectiondialog.CommentThreadAdapter;
import app.collectiondialog.DismissDialogListener;
import app.collectiondialog.OpenLinkListener;

import com.evsanor.theborneopost.android.R;

import links.LinkClickMovementMethod;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

public final class ExternalLinkCallbacks implements Function, LinkClickMovementMethod.Listener
{
    public final Object target;
    
    public ExternalLinkCallbacks(final Object target) {
        this.target = target;
    }
    
    @Override
    public void onLinkSelected(final String s) {
        final CommentThreadAdapter.CommentViewHolder commentViewHolder = (CommentThreadAdapter.CommentViewHolder)this.target;
        // The dialog is built on the comment item's own context, so it attaches to the screen that
        // shows the comment.
        final Context context = commentViewHolder.itemView.getContext();
        final int style = R.style.Theme_Pressreader_Info_Dialog_Alert;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, style);
        builder.setTitle(R.string.app_name);
        // The selected link is put into the navigate_external_link message, so the user sees where
        // they would go.
        builder.setMessage(commentViewHolder.itemView.getContext().getString(R.string.navigate_external_link, new Object[] { s }));
        builder.setNegativeButton(R.string.btn_no, new DismissDialogListener());
        // Only the Yes button opens the link, through OpenLinkListener with the holder and URL; No
        // just dismisses.
        builder.setPositiveButton(R.string.btn_yes, new OpenLinkListener(commentViewHolder, s));
        builder.show();
    }
    
    @Override
    public Object apply(final Object o) {
        // Forwards o to the wrapped Function1 through invokeChecked and returns its result.
        return InvokeHelpersKt.invokeChecked((Function1)this.target, "$tmp0", o, "p0", o);
    }
}
