/*
 * Drives the page slider's section list. When it is built, and again after clearCache, it measures
 * every section label offscreen with one throwaway view and stores each size on its PageLabel. On
 * bind, it marks the section that holds the current page. Row clicks go to a single
 * PageClickListener created with this adapter, and onSectionClick passes them on to the subclass's
 * onSectionSelected.
 */
package app.pageslider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.config.DisplayUtils;

import com.evsanor.pressreader.android.pageslider.PageSliderController;
import com.evsanor.theborneopost.android.R;

/**
 * Adapter over the controller's sections. Each section's size along the list (its width in the
 * horizontal strip, its height in the vertical list) is kept in its label's position, and their
 * sum in totalWidth, for the slider's scroll sync.
 */
public abstract class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final PageSliderController controller;
    public final PageClickListener clickListener = new PageClickListener(this);
    /**
     * Sum of all section sizes in pixels, reset to zero before each measuring pass.
     */
    public int totalWidth;

    public abstract void onSectionSelected(SectionHolder holder);

    /**
     * The controller's sections must already be filled, because they are measured here, before any
     * binding.
     */
    public SectionAdapter(Activity activity, PageSliderController controller) {
        this.context = activity;
        this.controller = controller;
        measureSections();
    }

    public final void onSectionClick(SectionHolder holder) {
        onSectionSelected(holder);
    }

    /** Measures the sections again, for a new configuration. */
    public final void clearCache() {
        measureSections();
    }

    private void measureSections() {
        // On a tablet, width is measured for the horizontal strip; otherwise height is measured.
        boolean horizontal = DisplayUtils.isTablet();
        View view = LayoutInflater.from(context).inflate(R.layout.page_slider_section, null);
        // A text view sized by its own text needs layout params to be measured again for the next text.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SectionHolder holder = new SectionHolder(view);
        // UNSPECIFIED lets each label take its natural size, with no limit from a parent.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        totalWidth = 0;
        for (PageLabel label : controller.sections) {
            holder.title.setText(label.text);
            view.measure(unspecified, unspecified);
            // Example: on a tablet, labels 80px and 120px wide get positions 80 and 120, and
            // totalWidth becomes 200.
            label.position = horizontal ? view.getMeasuredWidth() : view.getMeasuredHeight();
            totalWidth += label.position;
        }
    }

    @Override
    public final int getItemCount() {
        // The count reads the controller's list directly, so the list and the adapter change
        // together only when the adapter is notified.
        return controller.sections.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SectionHolder holder = new SectionHolder(LayoutInflater.from(context).inflate(R.layout.page_slider_section, parent, false));
        // Every row shares the same listener object.
        holder.itemView.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SectionHolder holder = (SectionHolder) viewHolder;
        PageLabel label = controller.sections.get(position);
        holder.label = label;
        holder.title.setText(label.text);
        // Worked out again on every bind, so a rebound row follows the current page; labels whose
        // rows are not rebound keep their old flag.
        label.highlighted = label == controller.findSection(controller.resolveCurrentPage());
        holder.refreshHighlight();
    }
}
