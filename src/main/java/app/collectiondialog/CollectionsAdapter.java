/*
 * Backs the collection picker list: an optional pages row on top, a create-collection row, the
 * system collections, and, when other collections exist, a header followed by the rest. Row
 * positions come from showCreateItem, systemCollectionCount and hasOtherCollections, which
 * setCollections derives from the list, so getItemCount, getItemViewType and
 * CollectionHolder.bindItem must agree on that layout. Checkbox state lives in selectedCollections
 * and initialCollections, which CollectionCheckListener edits and bindItem reads. The top row is
 * either a PagesView for the issue or page set, or, with no page set, a summary whose thumbnail
 * CollectionThumbnailTask renders.
 */
package app.collectiondialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.books.DelegatingCallbacks;
import app.config.DisplayUtils;
import app.di5.AppRoot;
import events.PagesLoaded;
import app.article2.Issue;
import pagesets.ArticleHandler;
import articles2.PageSet;
import app.reading.ArticleClickListener2;
import app.reading.ArticleImageSizeConsumer;
import app.cache4.ServiceLocator;
import app.ui2.BaseViewHolder;
import app.ui2.RecyclingAdapter;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.evsanor.pressreader.android.view.PagesView;
import com.evsanor.theborneopost.android.R;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CollectionsAdapter extends RecyclingAdapter {
    /**
     * These are the view types; 0 is what getItemViewType returns for ordinary rows, and it falls
     * to the default branch that builds a CollectionHolder.
     */
    private static final int CREATE_ITEM = 1;
    private static final int SECTION_HEADER = 2;
    private static final int AVAILABLE_PAGES = 3;
    private static final int HISTORY_PAGE = 4;
    /**
     * Fixed to Locale.US so the abbreviated month in summary dates does not change with the device
     * locale.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy", Locale.US);

    public final boolean showCreateItem;
    public final Issue issue;
    public final PageSet pageSet;
    /**
     * True when no page set was given, in which case the top row shows the summary instead of the
     * page picker.
     */
    public final boolean noPageSet;
    /**
     * These are the pages chosen in the reader; the summary counts them and the thumbnail task
     * renders the lowest one, so the set must not be empty there.
     */
    public final Set<Integer> pageNumbers;
    /**
     * Working selection, which setCollections clears and then refills from each collection's
     * selected flag.
     */
    public final HashSet selectedCollections = new HashSet<Collection>();
    /**
     * Drives the checkboxes in bindItem; setCollections adds to it without clearing it, and
     * CollectionCheckListener keeps it in step with selectedCollections.
     */
    public final HashSet initialCollections = new HashSet<Collection>();

    public List<Collection> collections;
    /**
     * Derived by setCollections: the count of type 1 and 2 collections, whether any other type
     * exists, and whether read later was preselected.
     */
    public int systemCollectionCount;
    public boolean hasOtherCollections;
    public boolean readLaterAdded;
    public PagesHolder pagesHolder;
    /**
     * Holds the thumbnail subscriptions from summary rows so they can be disposed of together.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public CollectionsAdapter(List<Collection> collections, Issue issue, Set<Integer> pageNumbers, PageSet pageSet, boolean showCreateItem) {
        // setCollections reads only the list and the collection fields, so it can run before issue
        // and pageNumbers are assigned.
        setCollections(collections);
        this.issue = issue;
        this.pageNumbers = pageNumbers;
        this.pageSet = pageSet;
        this.noPageSet = pageSet == null;
        this.showCreateItem = showCreateItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case CREATE_ITEM:
                holder = new CreateCollectionHolder(new TextView(parent.getContext()));
                break;
            case SECTION_HEADER:
                TextView headerView = new TextView(parent.getContext());
                SectionHeaderHolder headerHolder = new SectionHeaderHolder(headerView);
                headerHolder.headerView = headerView;
                holder = headerHolder;
                break;
            case AVAILABLE_PAGES:
                // The pages row is built once and reused, which keeps a single PagesView and its
                // cachedTitle for the adapter's lifetime.
                if (pagesHolder == null) {
                    pagesHolder = new PagesHolder(inflater.inflate(R.layout.collection_dialog_pages, parent, false));
                }
                holder = pagesHolder;
                break;
            case HISTORY_PAGE:
                holder = new SummaryHolder(inflater.inflate(R.layout.new_pageset_summary, parent, false));
                break;
            default:
                // Type 0 and any unknown type get a collection row; subclasses can override
                // createLabelHolder to change its layout.
                holder = createLabelHolder(inflater, parent);
                break;
        }

        return holder;
    }

    public RecyclerView.ViewHolder createLabelHolder(LayoutInflater inflater, ViewGroup parent) {
        return new CollectionHolder(inflater.inflate(R.layout.labels_list_label, parent, false));
    }

    /**
     * Number of rows (0 or 1) before the create row; it is 1 only when showCreateItem puts the
     * pages or summary row on top.
     */
    private int getHomeOffset() {
        return showCreateItem ? 1 : 0;
    }

    public void setCollections(List<Collection> collections) {
        this.collections = collections;
        // Only the working selection is cleared here; initialCollections keeps its earlier
        // entries.
        this.selectedCollections.clear();
        this.systemCollectionCount = 0;
        Collection addToCollection = null;
        for (Collection n : this.collections) {
            if (n.selected) {
                this.selectedCollections.add(n);
                initialCollections.add(n);
            }

            // Types 1 and 2 count as system collections and are expected to come first in the
            // list, since the header is placed right after systemCollectionCount rows of them.
            if (n.type != 2 && n.type != 1) {
                hasOtherCollections = true;
            } else {
                systemCollectionCount++;
            }

            if (n.collectionId.equals("readlater")) {
                addToCollection = n;
            }
        }

        // Read later is preselected when nothing else is selected
        readLaterAdded = addToCollection != null && selectedCollections.size() == 0;
        // Example: if no collection has selected set but one has the id readlater, that collection
        // ends up in both sets and readLaterAdded is true.
        if (readLaterAdded) {
            selectedCollections.add(addToCollection);
            initialCollections.add(addToCollection);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the collections plus the create row, plus a header if other collections
        // exist, plus the top row when showCreateItem is set; for example, 5 collections with
        // others present and showCreateItem set give 8.
        return collections.size() + 1 + (hasOtherCollections ? 1 : 0) + getHomeOffset();
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters: with showCreateItem, position 0 is the top row and the create row moves
        // to position 1. Example: 2 system collections, others present and showCreateItem set give
        // 0 pages, 1 create, 2 to 3 system, 4 header, and collections from 5 on.
        if (position == 0 && showCreateItem) {
            return noPageSet ? CollectionsAdapter.HISTORY_PAGE : CollectionsAdapter.AVAILABLE_PAGES;
        } else if (hasOtherCollections && position == systemCollectionCount + 1 + getHomeOffset()) {
            return CollectionsAdapter.SECTION_HEADER;
        } else if (position == getHomeOffset()) {
            return CollectionsAdapter.CREATE_ITEM;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == CollectionsAdapter.CREATE_ITEM) {
            CreateCollectionHolder itHolder = (CreateCollectionHolder) holder;
            Context context = AppRoot.getInstance().appContext;
            itHolder.label.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            itHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            itHolder.label.setText(R.string.create_new_collection);

            int space = DisplayUtils.dpToPx(20);
            int pad = DisplayUtils.dpToPx(16);
            itHolder.label.setPadding(space, pad, space, pad);
            itHolder.label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            itHolder.label.setOnClickListener(new CreateCollectionClickListener());
            // Non-editable subclasses keep the row but collapse it to zero height and GONE, so row
            // positions stay the same.
            if (isEditable()) {
                itHolder.itemView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                itHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                itHolder.itemView.getLayoutParams().height = 0;
                itHolder.itemView.setVisibility(View.GONE);
            }
        } else if (holder.getItemViewType() == CollectionsAdapter.SECTION_HEADER) {
            SectionHeaderHolder itHolder = (SectionHeaderHolder) holder;
            // The header title is picked by position (the add-to string at the home offset, the
            // shared string elsewhere) and is uppercased before display.
            int resId = position == getHomeOffset() ? getAddTitleRes() : R.string.shared;
            Context context = AppRoot.getInstance().appContext;
            String titleString = (context.getString(resId).toUpperCase());

            TextView text = itHolder.headerView;
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setText(titleString);
            text.setTextColor(androidx.core.content.ContextCompat.getColor(text.getContext(), R.color.colorOnSecondary));
            text.setBackgroundColor(androidx.core.content.ContextCompat.getColor(text.getContext(), R.color.colorSecondary));

            int space = DisplayUtils.dpToPx(20);
            int pad = DisplayUtils.dpToPx(8);
            text.setPadding(space, pad, space, pad);
            text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else if (holder.getItemViewType() == CollectionsAdapter.AVAILABLE_PAGES) {
            PagesHolder itHolder = (PagesHolder) holder;
            String issueText = "";
            Issue issue = this.issue;
            PageSet pageSet = this.pageSet;

            // The label prefers the issue's cid and date, falls back to the first article's title
            // and date, and stays empty if neither is available.
            if (issue != null) {
                String title = issue.getCid().toUpperCase();
                String date = issue.formatDate("dd MMM yyyy", Locale.getDefault());
                issueText = title + ", " + date;
            } else if (pageSet != null && pageSet.articles != null && pageSet.articles.get(0) != null) {
                ArticleHandler article = (ArticleHandler) pageSet.articles.get(0);
                String title = article.title.toUpperCase();
                issueText = title + ", " + article.date;
            }
            itHolder.issueText.setText(issueText);

            // A page set's own pages take precedence over the pageNumbers passed to the
            // constructor.
            Set<Integer> selectedPages = pageSet != null ? pageSet.pages : pageNumbers;
            itHolder.updateSelectionLabel(selectedPages);

            PagesView view = itHolder.pagesView;
            view.setSelectedPages(selectedPages);
            // Pages load only when the view is not in selection mode, so rebinding during a
            // selection does not reload them.
            if (!view.getSelectionMode()) {
                if (issue != null) {
                    view.loadPages(issue.getId());
                } else if (itHolder.cachedTitle != null) {
                    view.loadPages(itHolder.cachedTitle);
                    return;
                } else {
                    // Builds the issue id from the first article of the page set
                    ArticleHandler article = (ArticleHandler) pageSet.articles.get(0);
                    // Example: an edition of 3 is written as 03 between the fixed digit runs,
                    // after the cid and dateCode.
                    String newTitle = String.format(Locale.US, "%s%s000000%02d001001", article.cid, article.dateCode, article.edition);
                    itHolder.cachedTitle = newTitle;
                    view.loadPages(newTitle);
                }
                // Announces through ServiceLocator that loadPages has been called.
                ServiceLocator.instance.post(new PagesLoaded());
            }
        } else if (holder.getItemViewType() == CollectionsAdapter.HISTORY_PAGE) {
            SummaryHolder itHolder = (SummaryHolder) holder;

            Context context = AppRoot.getInstance().appContext;
            // The page count is shown even without an issue; the title and date are filled in only
            // when an issue exists.
            String pageNumsStr = context.getString(R.string.count_pages, itHolder.adapter.pageNumbers.size());
            itHolder.pagesText.setText(pageNumsStr);

            if (itHolder.adapter.issue != null) {
                String title = itHolder.adapter.issue.getCid();
                itHolder.titleText.setText(title);

                String date = CollectionsAdapter.DATE_FORMAT.format(itHolder.adapter.issue.getDate());
                itHolder.dateText.setText(date);
            }

            // The thumbnail is rendered on the io scheduler and delivered to
            // ArticleImageSizeConsumer on the main thread; ON_ERROR_MISSING sends any error to
            // RxJava's global error handler rather than handling it here.
            io.reactivex.Single observeOn = io.reactivex.Single.fromCallable(new CollectionThumbnailTask(itHolder)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            io.reactivex.internal.observers.ConsumerSingleObserver consumerObserver = new io.reactivex.internal.observers.ConsumerSingleObserver<>(new ArticleImageSizeConsumer(itHolder), io.reactivex.internal.functions.Functions.ON_ERROR_MISSING);

            observeOn.subscribe(consumerObserver);

            // disposables is public and may have been set to null, so a fresh container is created
            // before the observer is added.
            if (itHolder.adapter.disposables == null) {
                itHolder.adapter.disposables = new io.reactivex.disposables.CompositeDisposable();
            }
            // Tracking the observer lets a pending thumbnail be cancelled when the adapter's
            // disposables are disposed of.
            itHolder.adapter.disposables.add(consumerObserver);
        } else {
            CollectionHolder itHolder = (CollectionHolder) holder;
            itHolder.bindItem(position);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" Adapter ").append(this.getClass().getName());
        sb.append(" BookmarkCollectionsAdapter");
        sb.append(" Count ").append(getItemCount());
        return sb.toString();
    }

    public int getAddTitleRes() {
        return R.string.add_to_collection;
    }

    /**
     * Hook for subclasses: returning false hides the create row and both row buttons.
     */
    public boolean isEditable() {
        return true;
    }

    /**
     * Hook for subclasses; returning true shows the selected icon on that collection's row.
     */
    public boolean isSelectable(Collection n) {
        return false;
    }

    public class CollectionHolder extends RecyclerView.ViewHolder {
        // Enclosing adapter, used by the click listeners
        final CollectionsAdapter adapter = CollectionsAdapter.this;
        public final TextView titleView;
        public final TextView amountView;
        public final CheckBox checkBox;
        public final View deleteButton;
        public final View moreButton;
        public final View contentView;
        public final View dividerView;
        public final ImageView selectedIcon;

        public CollectionHolder(View it) {
            super(it);
            this.titleView = it.findViewById(R.id.label_name);
            this.amountView = it.findViewById(R.id.amount);
            this.dividerView = it.findViewById(R.id.divider);
            this.checkBox = it.findViewById(R.id.selection);
            this.deleteButton = it.findViewById(R.id.delete);
            this.moreButton = it.findViewById(R.id.more);
            this.contentView = it.findViewById(R.id.content_view);
            this.selectedIcon = it.findViewById(R.id.is_selected);
        }

        /**
         * Empty hook that subclasses can override.
         */
        public void onCollectionSelected(Collection n) {
        }

        public void bindItem(int position) {
            // Maps an adapter position to a list index by subtracting the create row and the top
            // row, and one more for rows past the header. Example with showCreateItem set, 2
            // system collections and a header: position 5 gives 5-1-1=3, and since 5>3 the index
            // becomes 2.
            int offset = position - 1 - getHomeOffset();
            if (hasOtherCollections && position > systemCollectionCount + 1) {
                offset--;
            }
            Collection collection = collections.get(offset);
            // Each bind stores the row position on the collection as its sortOrder.
            collection.sortOrder = position;

            String item = collection.name;
            titleView.setText(item);
            amountView.setText(collection.contentCount);

            // The checked state comes from initialCollections, or from readlater when it was
            // preselected.
            boolean containsItem = initialCollections.contains(collection) || collection.collectionId.equals("readlater") && readLaterAdded;
            checkBox.setChecked(containsItem);
            // The divider is hidden where a type 3 collection directly follows a type 2 one.
            dividerView.setVisibility(offset > 0 && collection.type == 3 &&
                    collections.get(offset - 1).type == 2 ? View.INVISIBLE : View.VISIBLE);
            // A new listener is made on each bind so the checkbox acts on the collection now
            // shown, since holders are recycled.
            checkBox.setOnClickListener(new CollectionCheckListener(this, collection));

            // Rows for the all collection and for type 3 get neither button; otherwise delete is
            // visible only for type 2, and both buttons get listeners.
            if (!isEditable() || collection.collectionId.equals("all") || collection.type == 3) {
                deleteButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(collection.type == 2 ? View.VISIBLE : View.GONE);
                deleteButton.setOnClickListener(new ArticleClickListener2(1, collection));
                moreButton.setOnClickListener(new CollectionClickListener(this, position, collection));
            }

            contentView.setOnClickListener(new CollectionSelectClickListener(this, collection));
            selectedIcon.setVisibility(isSelectable(collection) ? View.VISIBLE : View.GONE);
        }
    }

    public final class SectionHeaderHolder extends RecyclerView.ViewHolder {
        public TextView headerView;

        public SectionHeaderHolder(View it) {
            super(it);
        }
    }

    public final class CreateCollectionHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public CreateCollectionHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }

    public final class SummaryHolder extends BaseViewHolder {
        // Enclosing adapter, used by the thumbnail task
        final CollectionsAdapter adapter = CollectionsAdapter.this;
        public final TextView pagesText;
        public final TextView titleText;
        public final TextView dateText;
        public final ImageView thumbnail;

        public SummaryHolder(View it) {
            super(it);
            this.pagesText = it.findViewById(R.id.pages);
            this.titleText = it.findViewById(com.facebook.core.R.id.title);
            this.dateText = it.findViewById(R.id.date);
            this.thumbnail = it.findViewById(R.id.thumbnail);
        }

        @Override
        public void bind() {
        }
    }

    public final class PagesHolder extends BaseViewHolder {
        public final PagesView pagesView;
        public final TextView issueText;
        public final TextView pagesText;
        public String cachedTitle;

        public PagesHolder(View it) {
            super(it);
            this.pagesView = it.findViewById(R.id.page_set_view);
            this.issueText = it.findViewById(R.id.issue);
            this.pagesText = it.findViewById(R.id.pages);
            this.pagesView.setListener(new DelegatingCallbacks(this));
        }

        /**
         * Zero pages asks the user to select one, one page shows the single-page label, and more
         * pages show the count; for example, 4 pages give pages_selected filled with 4.
         */
        public void updateSelectionLabel(Set<Integer> pNumbers) {
            if (pNumbers.isEmpty()) {
                this.pagesText.setText(R.string.select_page);
            } else if (pNumbers.size() == 1) {
                this.pagesText.setText(R.string.page_selected);
            } else {
                Context context = AppRoot.getInstance().appContext;
                String text = context.getString(R.string.pages_selected, String.valueOf(pNumbers.size()));
                this.pagesText.setText(text);
            }
        }

        @Override
        public void bind() {
            // Binding disposes of the PagesView's current subscriptions.
            pagesView.getDisposables().dispose();
        }
    }
}
