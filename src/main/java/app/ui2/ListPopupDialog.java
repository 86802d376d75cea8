/*
 * Dialog showing a plain list of strings at an anchor's screen position. setItems and listView
 * must both be set before the dialog is created, because onCreate builds its adapter from items
 * and uses listView as content. After creation the window width is set to the widest entry. Clicks
 * routed through dispatchItemClick dismiss the dialog before the caller's listener runs.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.dialog.BaseDialog;

public class ListPopupDialog extends BaseDialog {

    /**
     * Keys are inserted as 0..n-1 in order, so keyAt(position) returns position itself.
     */
    public SparseArray<String> valuesByIndex;

    public ListView listView;
    public String[] items;

    public ListPopupDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public final void sizeWindowToContent(ArrayAdapter<String> adapter) {

        if (getWindow() == null) {
            return;
        }

        Window window = getWindow();

        Context context = getContext();
        FrameLayout container = new FrameLayout(context);

        // Measure every item and use the widest one, padding included, as the window width.
        View view = null;
        int maxWidth = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Passes the previous row back as convertView, so rows can be reused while measuring.
            view = adapter.getView(i, view, container);
            // A spec of 0 is UNSPECIFIED in both dimensions, so each row reports its natural
            // width.
            view.measure(0, 0);
            int paddingAndMargins = view.getPaddingLeft() + view.getPaddingRight();
            // For example, a row measuring 200 px with 16 px padding on each side counts as 232;
            // the largest such value becomes the width.
            int actualWidth = view.getMeasuredWidth() + paddingAndMargins;
            if (actualWidth > maxWidth)
                maxWidth = actualWidth;
        }
        // An empty adapter leaves maxWidth at 0, giving a zero-width window.
        window.setLayout(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void setItems(String[] items) {
        valuesByIndex = new SparseArray<>(items.length);
        this.items = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            valuesByIndex.put(i, items[i]);
            this.items[i] = items[i];
        }
    }

    public void dispatchItemClick(AdapterView<?> parent, View view, int position, long id, AdapterView.OnItemClickListener listener) {
        dismiss();
        // With lists built by setItems, the id handed to the listener equals position.
        listener.onItemClick(parent, view, position, valuesByIndex.keyAt(position));
    }

    /**
     * Places the window's top-left corner at the anchor's top-left on screen; the attributes are
     * changed before show adds the window.
     */
    public final void showAnchoredTo(View anchor) {
        int[] xy = new int[2];
        anchor.getLocationOnScreen(xy);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = xy[0];
        lp.y = xy[1];
        show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView lv = listView;

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items);
        lv.setAdapter(adapter);

        setCancelable(true);
        // Both the back key and touches outside the list close the dialog.
        setCanceledOnTouchOutside(true);
        setContentView(lv);

        // Size window to largest entry
        sizeWindowToContent(adapter);
    }
}
