/*
 * A RecyclerView adapter that shows one filter button per FilterButtonItem and sizes each button
 * from LayoutMetrics and the item's label. onCreateViewHolder inflates a 48dp-high button and
 * wires its title, counter and image views. onBindViewHolder works out the button width, measures
 * the uppercased label with a StaticLayout, and then chooses between a centred, wrapping title and
 * a title fitted tightly to its text. It then picks the icon from the item kind and attaches a
 * FilterClickListener that holds the adapter and the item. Holder subscriptions are disposed on
 * each bind, and adapter subscriptions when the adapter is detached.
 */
package app.catalog.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog3.Country;
import app.catalog4.CatalogRepository;
import app.config.AppConfig;
import app.config.DisplayUtils;
import app.imageloader.CountryFlagSource;
import app.remote.RxUrlLoadModel;
import app.ui2.BaseViewHolder;
import app.ui2.RecyclingAdapter;

import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;
import com.evsanor.theborneopost.android.R;

import java.util.ArrayList;
import java.util.List;

public final class FilterButtonAdapter extends RecyclingAdapter {
    // Insets subtracted from the width available to a button title
    public static final Rect TITLE_INSETS = new Rect();

    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public final Context context;

    public final LayoutMetrics layoutMetrics;

    public final List<FilterButtonItem> items;

    public OnFilterClickListener filterClickListener;

    public final CatalogRepository catalogRepository;
    public final AppConfig preferences;

    public interface OnFilterClickListener {
    }

    public final class FilterViewHolder extends BaseViewHolder {

        public io.reactivex.disposables.CompositeDisposable disposables;

        public TextView titleView;

        public TextView counterView;

        public ImageView imageView;

        /**
         * Clears the image tag and disposes the holder's subscriptions. A disposed
         * CompositeDisposable immediately disposes anything added to it afterwards.
         */
        @Override
        public final void bind() {
            this.imageView.setTag(null);
            this.disposables.dispose();
        }

        public FilterViewHolder(View view) {
            super(view);
        }
    }

    static {
        // All four insets are 2dp, so the title width calculation subtracts 4dp in total for left
        // and right.
        TITLE_INSETS.set(DisplayUtils.dp(2), DisplayUtils.dp(2), DisplayUtils.dp(2), DisplayUtils.dp(2));
    }

    public FilterButtonAdapter(Context context, ArrayList items, LayoutMetrics layoutMetrics, CatalogRepository catalogRepository, AppConfig preferences) {
        this.context = context;
        this.layoutMetrics = layoutMetrics;
        NewspaperFilters.allFilter();
        this.items = items;
        this.catalogRepository = catalogRepository;
        this.preferences = preferences;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemWidth;
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        filterViewHolder.disposables.dispose();
        // Resets the width because an earlier bind of this recycled view may have fixed it for a
        // tight title.
        filterViewHolder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        FilterButtonItem filterButtonItem = this.items.get(position);
        // Phones size each button at screen/2.25, so about two and a quarter buttons show at once.
        // When all items fit in less than the screen, the width is spread over the padded screen
        // instead. For example, with screen 1080, density 3 and padding 42, the width is 480. Two
        // items (960) fit, so available is 1080 - (42 - 24) * 2 = 1044, 1044/480 gives 2 columns,
        // and the width becomes 522.
        if (!DisplayUtils.isTablet()) {
            float screenWidth = this.layoutMetrics.screenWidth;
            float width = screenWidth / 2.25f;
            if (this.items.size() * width < screenWidth) {
                float available = screenWidth - ((this.layoutMetrics.horizontalPadding - (DisplayUtils.density * 8.0f)) * 2.0f);
                width = available / Math.min(this.items.size(), (int) ((available * 1.0f) / width));
            }
            itemWidth = (int) width;
        } else {
            itemWidth = this.layoutMetrics.itemWidth;
        }
        float density = DisplayUtils.density;
        // This is the text width the title may use: item width minus side padding of 20dp on
        // tablets or 10dp on phones on each side, minus the title insets, minus 36dp, clamped at
        // 0. For example, 522 at density 3 gives 522 - 60 - 12 - 108 = 342.
        int max = Math.max(0, (int) ((int) (itemWidth - (((DisplayUtils.isTablet() ? 20 : 10) * 2) * density) - TITLE_INSETS.left - TITLE_INSETS.right) - density * 36.0f));
        // Words are counted by single spaces so they can be compared with the measured line count.
        String[] words = filterButtonItem.label.split(" ");
        StaticLayout staticLayout = new StaticLayout(filterButtonItem.label.toUpperCase(), filterViewHolder.titleView.getPaint(), max, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
        int kind = filterButtonItem.kind;
        boolean fitsContent;
        // Any kind other than 2, or a label that needs more lines than it has words (so some word
        // breaks inside itself), gets a centred, full-width title with no line limit.
        if (kind != 2 || staticLayout.getLineCount() > words.length) {
            filterViewHolder.titleView.setGravity(Gravity.CENTER);
            filterViewHolder.titleView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            filterViewHolder.titleView.setMaxLines(Integer.MAX_VALUE);
            fitsContent = false;
        } else {
            filterViewHolder.titleView.setGravity(Gravity.NO_GRAVITY);
            float lineWidth = 0.0f;
            // The widest measured line sets the title width. The extra pixel makes up for the
            // fraction the int cast drops.
            for (int line = 0; line < staticLayout.getLineCount(); line++) {
                lineWidth = Math.max(lineWidth, staticLayout.getLineWidth(line));
            }
            filterViewHolder.titleView.getLayoutParams().width = (int) (lineWidth + 1.0f);
            // On phones a label of several words may take at least two lines, even if it measured
            // as one.
            if (!DisplayUtils.isTablet() && words.length > 1) {
                filterViewHolder.titleView.setMaxLines(Math.max(2, staticLayout.getLineCount()));
            } else {
                filterViewHolder.titleView.setMaxLines(staticLayout.getLineCount());
            }
            // On phones with more than two buttons, the button becomes the title width plus 69dp
            // (37dp + 32dp). Otherwise it keeps the WRAP_CONTENT set at the start of the bind.
            if (!DisplayUtils.isTablet() && this.items.size() > 2) {
                ViewGroup.LayoutParams layoutParams = filterViewHolder.itemView.getLayoutParams();
                int contentWidth = filterViewHolder.titleView.getLayoutParams().width + DisplayUtils.dp(37);
                layoutParams.width = DisplayUtils.dp(32) + contentWidth;
            }
            fitsContent = true;
        }
        filterViewHolder.titleView.requestLayout();
        filterViewHolder.titleView.setText(filterButtonItem.label);
        filterViewHolder.counterView.setVisibility(View.GONE);
        ImageView imageView = filterViewHolder.imageView;
        // Cancels any Glide load still pending from an earlier binding, so an old flag cannot land
        // on this recycled view.
        com.bumptech.glide.Glide.with(imageView).clear(imageView);
        imageView.setTag(null);
        imageView.setVisibility(View.GONE);
        // Kinds 6 and 7 show a chevron and kind 1 shows a publication-type icon. Other kinds may
        // show a country flag, and otherwise the image stays hidden.
        if (kind == 6 || kind == 7) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_chevron_left);
        } else if (kind != 1) {
            // A flag is shown only for a tight kind 2 label whose filter names a country and when
            // the image loader flag is on.
            Country country = filterButtonItem.filter.countryValue instanceof Country ? (Country) filterButtonItem.filter.countryValue : null;
            if (kind == 2 && fitsContent && !TextUtils.isEmpty(filterButtonItem.label) && country != null && this.preferences.getFeatureFlags().getShowCountryFlagsInCatalog()) {
                imageView.setColorFilter(null);
                imageView.setVisibility(View.VISIBLE);
                int flagSize = DisplayUtils.dp(30);
                // The flag is requested at 30dp square and keyed by the country's ISO code.
                com.bumptech.glide.Glide.with(imageView).load(new RxUrlLoadModel(new CountryFlagSource().flagsFor(country), country.isoCode)).apply(new com.bumptech.glide.request.RequestOptions().override(flagSize, flagSize)).into(imageView);
            }
        } else {
            // Free view mode takes precedence over publication type. Any type not matched below
            // falls back to the newspaper icon.
            imageView.setVisibility(View.VISIBLE);
            NewspaperFilter newspaperFilter = filterButtonItem.filter;
            if (newspaperFilter.getViewMode() == NewspaperFilter.ViewMode.Free) {
                imageView.setImageResource(R.drawable.ic_free);
            } else if (newspaperFilter.publicationType == Issue.PublicationType.Magazine) {
                imageView.setImageResource(R.drawable.ic_magazine);
            } else if (newspaperFilter.publicationType == Issue.PublicationType.Book) {
                imageView.setImageResource(R.drawable.ic_books);
            } else if (newspaperFilter.publicationType == Issue.PublicationType.Puzzle) {
                imageView.setImageResource(R.drawable.ic_puzzles);
            } else {
                imageView.setImageResource(R.drawable.ic_newspaper);
            }
        }
        filterViewHolder.itemView.setOnClickListener(new FilterClickListener(this, filterButtonItem));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view is inflated without a parent, so its layout params are set explicitly below.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.filter_button, (ViewGroup) null);
        FilterViewHolder filterViewHolder = new FilterViewHolder(inflate);
        filterViewHolder.disposables = new io.reactivex.disposables.CompositeDisposable();
        filterViewHolder.titleView = (TextView) inflate.findViewById(R.id.title);
        TextView textView = (TextView) inflate.findViewById(R.id.counter);
        filterViewHolder.counterView = textView;
        filterViewHolder.imageView = (ImageView) inflate.findViewById(R.id.image);
        textView.setTextSize(10.0f);
        // Fixes each button at 48dp high, with its width decided per bind.
        inflate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dp(48)));
        filterViewHolder.counterView.setPadding(0, 0, DisplayUtils.dp(5), DisplayUtils.dp(DisplayUtils.isTablet() ? 3 : 1));
        return filterViewHolder;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Disposes the adapter-wide subscriptions before the base class handles detachment.
        this.disposables.dispose();
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
