/*
 * Holds one slider entry: up to two pages, their measured widths and the edge spacing, plus a
 * shared padding read from resources once when the class loads.
 */
package app.pageslider;

import app.article2.Page;
import app.di5.AppRoot;

import com.evsanor.theborneopost.android.R;

public final class PageItem {
    public static final int itemPadding = AppRoot.getInstance().appContext.getResources().getDimensionPixelSize(R.dimen.slider_item_padding);
    public Page leftPage;
    public int leftWidth;
    public Page rightPage;
    public int rightWidth;
    public int spacing;
}
