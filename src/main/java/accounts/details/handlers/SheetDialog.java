/*
 * Subclass of the Material bottom-sheet dialog that adds only the context constructor.
 */
package accounts.details.handlers;

import android.content.Context;

public final class SheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {
    public SheetDialog(Context context) {
        super(context);
    }
}
