/*
 * Describes one catalog list as a mutable object: private state behind getters and setters, plus
 * many public fields that callers set directly. The cache key starts as the lowercase view mode,
 * and the region setters overwrite the title and key with the region's own. Parcelling writes a
 * fixed sequence of fields that the private Parcel constructor reads back in exactly the same
 * order: services travel by name and are looked up again, options, categories and the language are
 * written field by field, and parentFilter nests a whole filter. clone copies the lists so that a
 * copy can be narrowed without touching the original.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsanor.pressreader.android.core.Service;

import app.calrilor.handlers.NewspaperUtils;
import app.catalog3.Category;
import app.catalog3.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * What a catalog list shows: which publications (view mode, services, a cid, a book option), in
 * what order, under what name and cache key.
 */
public class NewspaperFilter implements Cloneable, Parcelable {

    /**
     * The parcel stores each constant's ordinal and reads it back by position in values(), so
     * writer and reader must see the constants in the same order; SortOrder is parcelled the same
     * way.
     */
    public enum ViewMode {
        All,
        Favorites,
        Downloaded,
        Featured,
        FeaturedByHotSpot,
        Free,
        LatestTorteNex,
        Recently
    }

    public enum SortOrder {
        Title,
        Rate,
        FeaturedOrder,
        Order,
        Date,
        FeaturedByHotSpotOrder
    }

    /** Which books a books list asks for: a kind of list, narrowed to a genre, series or contributor. */
    /** A kind of publication (newspaper, magazine, book ...); Issue.PublicationType is one. */
    public interface PublicationKind extends java.io.Serializable {
    }

    /** A book option narrowed to one category's product codes. */
    public static class Params extends Option {
        /**
         * Kind has only ALL, so a Params always gets Option.Type.ALL, and each Kind name must also
         * name a Type constant or Type.valueOf throws IllegalArgumentException.
         */
        public enum Kind { ALL }

        /**
         * Kept as passed in, not copied; a Params also has a null id, since super(type) sets none.
         */
        public final List<String> productCodes;

        public Params(Kind kind, List<String> productCodes) {
            super(Type.valueOf(kind.name()));
            this.productCodes = productCodes;
        }
    }

    /**
     * Equality and hashing cover type, id, seriesId, contributorId and contributorRole only;
     * seriesName, publisherId and a Params' product codes do not make two options differ.
     */
    public static class Option {
        public enum Type {
            ALL,
            FEATURED,
            JUST_ADDED,
            NEWS_RELEASES
        }

        public final Type type;
        public final String id;
        public String seriesId;
        public String contributorId;
        public String contributorRole;
        public String publisherId;
        /** The series' name, sent with its id. */
        public String seriesName;

        public Option(Type type) {
            this(type, null);
        }

        public Option(Type type, String id) {
            this.type = type;
            this.id = id;
        }

        public String getGenreId() {
            return id;
        }

        /** The contributor when the option asks for an author's books (role A01). */
        public String getAuthorId() {
            return "A01".equals(contributorRole) ? contributorId : null;
        }

        /** The part of the filter's key that tells this option from another. */
        public String getKey() {
            // Example: type FEATURED, id "g1", seriesId "s1" and no contributor give
            // "featured.g1.series.s1". The contributor's role is not part of the key.
            StringBuilder key = new StringBuilder(type.name().toLowerCase());
            if (id != null) key.append('.').append(id);
            if (seriesId != null) key.append(".series.").append(seriesId);
            if (contributorId != null) key.append(".contributor.").append(contributorId);
            return key.toString();
        }

        public String getSlug() {
            return getKey();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Option)) return false;
            Option other = (Option) o;
            return type == other.type && Objects.equals(id, other.id) && Objects.equals(seriesId, other.seriesId)
                    && Objects.equals(contributorId, other.contributorId) && Objects.equals(contributorRole, other.contributorRole);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, id, seriesId, contributorId, contributorRole);
        }
    }

    private ViewMode viewMode;
    private String name;
    private SortOrder sortOrder;
    private String key;
    private boolean pinned;
    private boolean localStore;
    private boolean cached;
    private boolean filterable;
    private String[] columns;
    /**
     * Starts as the immutable empty list, and setService leaves an immutable one-element list, so
     * the list getServices returns can be changed in place only after setServices.
     */
    private List<Service> services = Collections.emptyList();
    private Option sourceOption;
    private Option bookFilter;
    private String origin;

    public String cid;
    public boolean strict;
    public String productId;
    public String selection;
    public String screenCode;
    /**
     * The same list object that getCids returns; setCids replaces it with a copy.
     */
    public List<String> ids = new ArrayList<>();
    public boolean includeFeatured;
    public boolean filtersHidden;
    public boolean filtersEnabled = true;
    /** The kind of publication the list holds (an Issue.PublicationType); null for any. */
    public PublicationKind publicationType;
    /** The search text; null when the list is not a search. */
    public String query;
    public Category category;
    /**
     * The country the list is narrowed to (an app.catalog3.Country), or null; Kotlin callers read
     * and set it typed as the country extension of NewspaperFilters.kt.
     */
    public Object countryValue;
    /** The region (a category below the country) the list is narrowed to. */
    public Category subCategory;
    /** The language the list is narrowed to, or null. */
    public Language language;
    /** A section list that the hub shows before the others, its titles in the filter's order. */
    public boolean prioritized;
    public boolean sortFirst;
    /** The region filter one level up, when this filter names a region. */
    public NewspaperFilter parentFilter;
    private String regionName;
    private String regionKey;
    /** A news order to open instead of the list, or null. */
    public String orderName;
    /** The catalog section ("books", "books-new", ...), or null. */
    public String section;
    public List<String> selections = new ArrayList<>();
    public Category customCategory;
    /** The title (an Issue) whose supplements or regional editions the list shows, or null. */
    public Object supplementsParent;
    public Object regionalEditionsParent;
    public boolean hubMode;
    /** The tag the list is narrowed to, or null; a tagged list shows issues. */
    public String tag;
    public boolean latestOnly;
    /** Whether the hub's configured title ids narrow the titles, and their supplements; a hub set up for all titles turns both off. */
    public boolean applyCidFilter = true;
    public boolean applyCidFilterToSupplements = true;
    /** Set by the order screen: the list holds only supplementsParent's supplements, without smart ordering. */
    public boolean supplementsOnly;
    public boolean enableSmart = true;
    /** Set by the order screen for the issue list of its query. */
    public boolean isExtended;

    public NewspaperFilter(ViewMode viewMode) {
        // A filter made this way has no name, sorts by Rate and takes its key from the view mode.
        this(viewMode, null, SortOrder.Rate);
    }

    public NewspaperFilter(ViewMode viewMode, String name, SortOrder sortOrder) {
        this.viewMode = viewMode;
        this.name = name;
        this.sortOrder = sortOrder;
        // For example, ViewMode.FeaturedByHotSpot gives the key "featuredbyhotspot"; a null view
        // mode leaves the key null, which getFilterId and getId turn into "".
        this.key = viewMode != null ? viewMode.name().toLowerCase() : null;
    }

    public NewspaperFilter(ViewMode viewMode, String name, SortOrder sortOrder, PublicationKind publicationType) {
        this(viewMode, name, sortOrder);
        this.publicationType = publicationType;
    }

    /** The kind of publication the filter asks for (publicationType). */
    public PublicationKind getType() {
        return publicationType;
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** The key under which the list's contents are cached. */
    public String getKey() {
        return key;
    }

    /** The key under the name the hub reads it by ("" when there is none). */
    /** The key ("country.ca", "category.news", ...), "" when none. */
    public String getFilterId() {
        return key == null ? "" : key;
    }

    public String getId() {
        return key != null ? key : "";
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void updateKey(String key) {
        this.key = key;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isLocalStore() {
        return localStore;
    }

    public void setLocalStore(boolean localStore) {
        this.localStore = localStore;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }

    public String[] getColumns() {
        return columns;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public List<Service> getServices() {
        return services;
    }

    public void setServices(List<Service> services) {
        // Copies the given list, so later changes to the caller's list do not reach the filter;
        // null gives the empty list.
        this.services = services != null ? new ArrayList<>(services) : Collections.<Service>emptyList();
    }

    public void setService(Service service) {
        this.services = service != null ? Collections.singletonList(service) : Collections.<Service>emptyList();
    }

    /** Narrows the filter to the service with that id, when it is one of its services. */
    public void setServiceId(long serviceId) {
        // Only the filter's current services are searched: with services of ids 3 and 7,
        // setServiceId(7) leaves just the service with id 7, and setServiceId(9) changes nothing.
        for (Service service : services) {
            if (service.getServiceId() == serviceId) {
                setService(service);
                return;
            }
        }
    }

    /** The ids of the filter's services, for a "service_id in (...)" constraint. */
    public Long[] getServiceIds() {
        // One id per service in list order; no services give an empty array.
        Long[] result = new Long[services.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = services.get(i).getServiceId();
        }
        return result;
    }

    /** The search text, the same as {@link #query}. */
    public String getText() {
        return query;
    }

    public void setText(String text) {
        this.query = text;
    }

    /** The region the list is narrowed to, the same as {@link #subCategory}. */
    public Category getRegion() {
        return subCategory;
    }

    /** The first of the filter's services, or null. */
    public Service getService() {
        return services.isEmpty() ? null : services.get(0);
    }

    /** The cids the list is narrowed to (the same list as {@link #ids}). */
    public List<String> getCids() {
        return ids;
    }

    public void setCids(List<String> cids) {
        // A null argument gives a new empty list rather than null.
        this.ids = cids != null ? new ArrayList<>(cids) : new ArrayList<String>();
    }

    public String getRegionName() {
        return regionName;
    }

    /** Names the region the filter stands for; it is the list's title too. */
    public void setRegionName(String regionName) {
        // The title follows the region name, so a later setName or setTitle replaces it while
        // regionName stays.
        this.regionName = regionName;
        this.name = regionName;
    }

    public String getRegionKey() {
        return regionKey;
    }

    /** The region's key is the key its list is cached under. */
    public void setRegionKey(String regionKey) {
        this.regionKey = regionKey;
        // Likewise the cache key follows the region key, replacing the one taken from the view
        // mode.
        this.key = regionKey;
    }

    /** This filter when it stands for a region, else null. */
    public NewspaperFilter getRegionFilter() {
        // Depends only on regionName: setting a region key alone does not make this a region
        // filter.
        return regionName != null ? this : null;
    }

    public Option getSourceOption() {
        return sourceOption;
    }

    public void setSourceOption(Option sourceOption) {
        this.sourceOption = sourceOption;
    }

    public Option getBookFilter() {
        return bookFilter;
    }

    public void setBookFilter(Option bookFilter) {
        this.bookFilter = bookFilter;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Services go by name and are looked up again when the filter is read back. Categories keep
     * their id, names and place in the tree. The language keeps its code, name and title count.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null view mode or sort order is written as -1, which the reader turns back into null.
        // Fields not written here (countryValue, customCategory, orderName, hubMode,
        // supplementsOnly and others) come back with their initial values, such as true for
        // enableSmart and applyCidFilterToSupplements.
        out.writeInt(viewMode != null ? viewMode.ordinal() : -1);
        out.writeString(name);
        out.writeInt(sortOrder != null ? sortOrder.ordinal() : -1);
        out.writeString(key);
        out.writeInt(pinned ? 1 : 0);
        out.writeInt(localStore ? 1 : 0);
        out.writeInt(cached ? 1 : 0);
        out.writeInt(filterable ? 1 : 0);
        // A null column array is written as such and comes back null from createStringArray.
        out.writeStringArray(columns);
        // Services are written as names only; the reader keeps the ones it can still find.
        List<String> serviceNames = new ArrayList<>();
        for (Service service : services) {
            serviceNames.add(service.getName());
        }
        out.writeStringList(serviceNames);
        writeOption(out, sourceOption);
        writeOption(out, bookFilter);
        out.writeString(origin);
        out.writeString(cid);
        out.writeInt(strict ? 1 : 0);
        out.writeString(productId);
        out.writeString(selection);
        out.writeString(screenCode);
        out.writeStringList(ids);
        out.writeInt(includeFeatured ? 1 : 0);
        out.writeInt(filtersHidden ? 1 : 0);
        out.writeInt(filtersEnabled ? 1 : 0);
        out.writeInt(prioritized ? 1 : 0);
        out.writeInt(sortFirst ? 1 : 0);
        out.writeString(query);
        // publicationType goes through Java serialization, which is why PublicationKind extends
        // Serializable; a null type comes back as null.
        out.writeSerializable(publicationType);
        writeCategory(out, category);
        writeCategory(out, subCategory);
        out.writeString(regionName);
        out.writeString(regionKey);
        // parentFilter is written as a whole nested filter, so a chain of region filters is
        // written level by level down to a null parent.
        out.writeParcelable(parentFilter, flags);
        // A 1 or 0 tells the reader whether the three language values follow.
        out.writeInt(language != null ? 1 : 0);
        if (language != null) {
            out.writeString(language.mIso);
            out.writeString(language.mName);
            out.writeInt(language.mNewspaperCount);
        }
        out.writeString(tag);
        out.writeString(section);
        // These last writes must match the tail of the Parcel constructor exactly; adding a field
        // means writing it here and reading it there at the same position.
        out.writeInt(applyCidFilter ? 1 : 0);
        out.writeStringList(selections);
    }

    private NewspaperFilter(Parcel in) {
        int mode = in.readInt();
        // -1 maps back to null; any other value is taken as an index into values().
        viewMode = mode >= 0 ? ViewMode.values()[mode] : null;
        name = in.readString();
        int order = in.readInt();
        sortOrder = order >= 0 ? SortOrder.values()[order] : null;
        key = in.readString();
        pinned = in.readInt() != 0;
        localStore = in.readInt() != 0;
        cached = in.readInt() != 0;
        filterable = in.readInt() != 0;
        columns = in.createStringArray();
        List<Service> found = new ArrayList<>();
        // A name that no longer finds a service is dropped, so fewer services can come back than
        // were written, in the same order.
        for (String serviceName : in.createStringArrayList()) {
            Service service = NewspaperUtils.findService(serviceName);
            if (service != null) {
                found.add(service);
            }
        }
        services = found;
        sourceOption = readOption(in);
        bookFilter = readOption(in);
        origin = in.readString();
        cid = in.readString();
        strict = in.readInt() != 0;
        productId = in.readString();
        selection = in.readString();
        screenCode = in.readString();
        ids = in.createStringArrayList();
        includeFeatured = in.readInt() != 0;
        filtersHidden = in.readInt() != 0;
        filtersEnabled = in.readInt() != 0;
        prioritized = in.readInt() != 0;
        sortFirst = in.readInt() != 0;
        query = in.readString();
        publicationType = (PublicationKind) in.readSerializable();
        category = readCategory(in);
        subCategory = readCategory(in);
        regionName = in.readString();
        regionKey = in.readString();
        // The filter's own class loader is passed so that the nested NewspaperFilter class can be
        // found while reading.
        parentFilter = in.readParcelable(NewspaperFilter.class.getClassLoader());
        if (in.readInt() != 0) {
            String iso = in.readString();
            // The language is built from the code, then mName and mNewspaperCount are set from the
            // parcel, so both match what was written.
            language = new Language(iso, iso);
            language.mName = in.readString();
            language.mNewspaperCount = in.readInt();
        }
        tag = in.readString();
        section = in.readString();
        applyCidFilter = in.readInt() != 0;
        selections = in.createStringArrayList();
    }

    private static void writeOption(Parcel out, Option option) {
        // Layout: the type's ordinal, or -1 for no option, then a Params flag, then either the
        // product codes or the id, then series id, contributor id, contributor role, series name
        // and publisher id; readOption reads the same sequence.
        out.writeInt(option != null ? option.type.ordinal() : -1);
        if (option != null) {
            out.writeInt(option instanceof Params ? 1 : 0);
            if (option instanceof Params) {
                out.writeStringList(((Params) option).productCodes);
            } else {
                out.writeString(option.id);
            }
            out.writeString(option.seriesId);
            out.writeString(option.contributorId);
            out.writeString(option.contributorRole);
            out.writeString(option.seriesName);
            out.writeString(option.publisherId);
        }
    }

    private static Option readOption(Parcel in) {
        int type = in.readInt();
        if (type < 0) {
            return null;
        }
        // The flag picks the class: a Params is rebuilt from the written codes with Kind.ALL,
        // since its type is always ALL, and any other option gets its type and id back.
        Option option = in.readInt() != 0
                ? new Params(Params.Kind.valueOf(Option.Type.values()[type].name()), in.createStringArrayList())
                : new Option(Option.Type.values()[type], in.readString());
        option.seriesId = in.readString();
        option.contributorId = in.readString();
        option.contributorRole = in.readString();
        option.seriesName = in.readString();
        option.publisherId = in.readString();
        return option;
    }

    private static void writeCategory(Parcel out, Category category) {
        // Each category is written as a 1 flag and its fields, followed by its parent in the same
        // way; a category whose parent has no parent writes 1, fields, 1, fields, 0.
        out.writeInt(category != null ? 1 : 0);
        if (category != null) {
            out.writeString(category.id);
            out.writeString(category.name);
            out.writeString(category.displayName);
            out.writeString(category.slug);
            out.writeInt(category.depth);
            out.writeInt(category.order);
            writeCategory(out, category.parent);
        }
    }

    private static Category readCategory(Parcel in) {
        if (in.readInt() == 0) {
            return null;
        }
        // Java evaluates arguments left to right, so the first string read is the one written as
        // the id and the second the one written as the name.
        Category category = new Category(in.readString(), in.readString());
        category.displayName = in.readString();
        category.slug = in.readString();
        category.depth = in.readInt();
        category.order = in.readInt();
        // The parent chain is rebuilt recursively down to the 0 flag; the categories read back are
        // new objects.
        category.parent = readCategory(in);
        return category;
    }

    public static final Creator<NewspaperFilter> CREATOR = new Creator<NewspaperFilter>() {
        @Override
        public NewspaperFilter createFromParcel(Parcel in) {
            return new NewspaperFilter(in);
        }

        @Override
        public NewspaperFilter[] newArray(int size) {
            return new NewspaperFilter[size];
        }
    };

    /** A copy that can be changed without changing this filter (lists are copied too). */
    @Override
    public NewspaperFilter clone() {
        try {
            NewspaperFilter copy = (NewspaperFilter) super.clone();
            // Only the array and the lists are copied; options, categories, the language,
            // parentFilter and the other object fields are shared with the original.
            copy.columns = columns != null ? columns.clone() : null;
            // services becomes a plain ArrayList here, so a copy's service list can be changed
            // even when the original's is immutable.
            copy.services = new ArrayList<>(services);
            copy.ids = new ArrayList<>(ids);
            copy.selections = new ArrayList<>(selections);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NewspaperFilter)) return false;
        NewspaperFilter other = (NewspaperFilter) o;
        // Only these fields decide equality; services are compared as lists, and since Service
        // does not override equals, that means the same instances in the same order. bookFilter is
        // compared with Option.equals.
        return viewMode == other.viewMode && sortOrder == other.sortOrder && Objects.equals(key, other.key)
                && Objects.equals(name, other.name) && Objects.equals(cid, other.cid)
                && Objects.equals(bookFilter, other.bookFilter) && Objects.equals(services, other.services);
    }

    @Override
    public int hashCode() {
        // Leaves out services but uses only fields that equals also compares, so equal filters
        // still get equal hash codes.
        return Objects.hash(viewMode, sortOrder, key, name, cid, bookFilter);
    }
}
