/*
 * Holds the action labels, keyed by action number, for another user's comment.
 */
package app.collectiondialog;

import android.util.SparseArray;

public final class OtherCommentMenu extends SparseArray<String> {
}
