/*
 * List adapter that also filters, with a reset hook doing nothing by default.
 */
package app.search3;

import android.widget.BaseAdapter;
import android.widget.Filterable;

public abstract class SearchAdapterBase extends BaseAdapter implements Filterable {
    public void reset() {}
}
