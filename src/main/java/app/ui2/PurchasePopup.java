/*
 * Popup window for purchases, together with a content holder whose single shared instance carries
 * the string resource for the book reader purchase popup text.
 */
package app.ui2;

import android.content.Context;
import android.widget.PopupWindow;

import com.evsanor.theborneopost.android.R;

public final class PurchasePopup extends PopupWindow {

    public static final int defaultValue = 0;

    public PurchasePopup(final Context context) {
        super(context);
    }

    public abstract static class PopupContent {

        public final int contentResId;

        public PopupContent() {
            this.contentResId = R.string.book_reader_purchase_popup_content;
        }

        public static final class PopupContentInstance extends PopupContent {

            /**
             * Shared instance; every PopupContent gets the same resource id from its constructor,
             * so one instance serves all uses.
             */
            public static final PopupContentInstance INSTANCE = new PopupContentInstance();
        }
    }
}
