/*
 * Adds a public selectionEnabled flag to RecyclingAdapter that subclasses and callers can set or
 * read.
 */
package app.adapter2;

import androidx.recyclerview.widget.RecyclerView;

import app.ui2.RecyclingAdapter;

public abstract class SelectionAdapter<VH extends RecyclerView.ViewHolder>
    extends RecyclingAdapter<VH> {

	public boolean selectionEnabled;
}
