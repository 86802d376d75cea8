/*
 * Holds one section row's title and label. refreshHighlight sets the row's selected state from the
 * label's flag and from where the row sits against the parent's center.
 */
package app.pageslider;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.theborneopost.android.R;

/** One section of the page slider's section list; the holder is the view's tag, for its click listener. */
public final class SectionHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public PageLabel label;

    public SectionHolder(View view) {
        super(view);
        this.title = view.findViewById(R.id.section_title);
        view.setTag(this);
    }

    /**
     * Marks the section as current while it is the current page's section or, in the vertical
     * list, while it crosses the list's center line.
     */
    public void refreshHighlight() {
        View parent = (View) itemView.getParent();
        // With no parent, the line is -1, which a row laid out from 0 downward cannot cross.
        float centerLine = parent != null ? parent.getHeight() / 2f : -1;
        // Example: a 1000px list has its line at 500, so a row from 480 to 560 crosses it and is
        // selected.
        boolean centered = itemView.getTop() <= centerLine && itemView.getBottom() >= centerLine;
        itemView.setSelected(centered || (label != null && label.highlighted));
    }
}
