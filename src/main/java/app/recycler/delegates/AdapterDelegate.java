/*
 * Contract for one list item kind: decide whether it handles a position's item, create a holder
 * for it, then bind the item.
 */
package app.recycler.delegates;

import android.view.ViewGroup;

public interface AdapterDelegate<T>
{
    BaseViewHolder createViewHolder(ViewGroup parent);
    
    void bindViewHolder(T item, int position, BaseViewHolder holder);
    
    boolean canBind(int position, Object item);
}
