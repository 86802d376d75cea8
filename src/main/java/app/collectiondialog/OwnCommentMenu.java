/*
 * Holds the action labels, keyed by action number, for the user's own comment.
 */
package app.collectiondialog;

import android.util.SparseArray;

public final class OwnCommentMenu extends SparseArray<String> {
}
