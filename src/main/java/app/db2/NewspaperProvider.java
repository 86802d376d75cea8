/*
 * Builds SQL over the newspapers table and its join tables for the catalog screens, and reads rows
 * back into Issue objects. Each filtered query starts from one WHERE clause: a service IN clause,
 * or 1=1 when there are no services, followed by appendFilterConditions, whose placeholders fill
 * args in the order they appear. insertNewspapers writes the columns that fromCursor reads back,
 * so a new column needs both of them and LOCALSTORE_COLUMNS. Failed writes are logged rather than
 * thrown, and a null cursor gives an empty or null result.
 */
package app.db2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.catalog3.Category;
import app.catalog3.Country;
import app.catalog3.CountryNameComparator;
import app.catalog3.Language;
import app.di5.AppRoot;
import app.logging.Logger2;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

/**
 * The publications of the catalog, stored in the "newspapers" table (one row per title and
 * service). A row's "type" is the ordinal of {@link Issue.PublicationType}; "is_favorite" and
 * "in_library" hold the user's choices.
 */
public class NewspaperProvider {

    /** The columns a local-store list reads. */
    public static final String[] LOCALSTORE_COLUMNS = {
            "service_id", "cid", "alternate_cid", "title", "sort_name", "type", "language",
            "schedule", "rank", "is_free", "is_smart", "featured", "sort_order", "date_latest",
            "issue_version", "expunge_version", "radio_disabled", "is_favorite"
    };

    /** How many titles of one publication type a filter finds. */
    public static final class TypeCount {
        public Issue.PublicationType type;
        public int count;
    }

    /** By title, ignoring case; the sort name first where there is one. */
    public static final class DefaultComparator implements Comparator<Issue> {
        @Override
        public int compare(Issue a, Issue b) {
            // CASE_INSENSITIVE_ORDER folds case one character at a time rather than by locale, so
            // accented letters sort by their code point.
            return String.CASE_INSENSITIVE_ORDER.compare(sortTitle(a), sortTitle(b));
        }

        private static String sortTitle(Issue issue) {
            // An empty sort name counts as absent; a null title sorts as the empty string, ahead
            // of all others.
            String name = !TextUtils.isEmpty(issue.sortName) ? issue.sortName : issue.title;
            return name != null ? name : "";
        }
    }

    /** The latest issue first; titles without a date last. */
    public static final class DateComparator implements Comparator<Issue> {
        @Override
        public int compare(Issue a, Issue b) {
            Date da = a.getIssueDate();
            Date db = b.getIssueDate();
            if (da == null || db == null) {
                // When exactly one date is null, that title sorts after the other and both null
                // are equal; a dated title against an undated one gives -1, so the dated title
                // comes first.
                return da == null ? (db == null ? 0 : 1) : -1;
            }
            // The arguments are reversed so that the newest date comes first.
            return db.compareTo(da);
        }
    }

    /** By the catalog's order; titles without one last. */
    public static final class OrderComparator implements Comparator<Issue> {
        @Override
        public int compare(Issue a, Issue b) {
            if (a.sortOrder == null || b.sortOrder == null) {
                // The same rule for nulls as the date order: a title without an order goes after
                // one with an order.
                return a.sortOrder == null ? (b.sortOrder == null ? 0 : 1) : -1;
            }
            // Ascending; Integer.compare cannot overflow the way a subtraction can.
            return Integer.compare(a.sortOrder, b.sortOrder);
        }
    }

    /** "column IN (1,2)" for service ids; numbers only, so they are written into the clause. */
    public static String inClause(Long[] ids, String column) {
        // ids {3, null, 7} with column service_id give service_id IN (3,-1,7); an empty array
        // gives IN (), which callers replace with 1=1.
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // A null id becomes -1.
            sb.append(ids[i] != null ? ids[i].longValue() : -1L);
        }
        return sb.append(')').toString();
    }

    public static String buildServiceConstraint(Long[] serviceIds, String column) {
        // The same clause as inClause, under another name.
        return inClause(serviceIds, column);
    }

    public String buildInSelection(Long[] ids, String column) {
        // An instance alias of inClause.
        return inClause(ids, column);
    }

    /** Marks a title as one of the user's publications (auto-delivered) or not. */
    public static void updateFavorite(Service service, String cid, boolean favorite) {
        updateFlag(service, cid, "is_favorite", favorite);
    }

    /** Adds a title to the user's library or takes it out. */
    public static void setInLibrary(Service service, String cid, boolean inLibrary) {
        updateFlag(service, cid, "in_library", inLibrary);
    }

    private static void updateFlag(Service service, String cid, String column, boolean value) {
        SQLiteDatabase db = AppRoot.getInstance().dataStorage.getDatabase();
        // With no database, service or cid nothing is written and no error is raised.
        if (db == null || service == null || cid == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // Flags are stored as 1 or 0, which the =1 tests in appendFilterConditions match.
        values.put(column, value ? 1 : 0);
        try {
            // Matching on both service and cid leaves the same cid under another service
            // unchanged; if no row matches, nothing is updated.
            db.update("newspapers", values, "service_id=? AND cid=?",
                    new String[] {String.valueOf(service.getServiceId()), cid});
        } catch (Exception e) {
            // The error is logged and swallowed, and the method returns normally either way.
            Logger2.logException(e);
        }
    }

    /**
     * Adds the filter's conditions to a WHERE clause that already holds at least one condition;
     * their values go to {@code args}.
     */
    public void appendFilterConditions(NewspaperFilter filter, StringBuilder sb, List<String> args) {
        // Each condition appends its ? marks and pushes the matching values onto args in the same
        // order, so the two stay aligned.
        if (!TextUtils.isEmpty(filter.cid)) {
            // strict matches only the main cid; otherwise the alternate cid also matches, and the
            // value is added twice for the two placeholders.
            if (filter.strict) {
                sb.append(" AND newspapers.cid=?");
                args.add(filter.cid);
            } else {
                sb.append(" AND (newspapers.cid=? OR newspapers.alternate_cid=?)");
                args.add(filter.cid);
                args.add(filter.cid);
            }
        }
        if (filter.ids != null && !filter.ids.isEmpty()) {
            sb.append(" AND newspapers.cid IN (");
            // One placeholder per id: ids [a, b, c] give cid IN (?,?,?), with a, b and c added to
            // args.
            for (int i = 0; i < filter.ids.size(); i++) {
                sb.append(i > 0 ? ",?" : "?");
                args.add(filter.ids.get(i));
            }
            sb.append(')');
        }
        if (!TextUtils.isEmpty(filter.query)) {
            sb.append(" AND newspapers.title LIKE ?");
            // Wrapped in % to match a substring; a % or _ in the query also acts as a wildcard,
            // and SQLite's LIKE ignores ASCII case by default.
            args.add("%" + filter.query + "%");
        }
        if (filter.category != null) {
            // Matches by category name only, in any service listed in the join table.
            sb.append(" AND newspapers.cid IN (SELECT newspaper_cid FROM newspapers_to_categories WHERE category_name=?)");
            args.add(filter.category.name);
        }
        if (filter.language != null) {
            // COLLATE NOCASE makes the language match ignore ASCII case.
            sb.append(" AND newspapers.language=? COLLATE NOCASE");
            args.add(filter.language.mIso);
        }
        // instanceof also rules out null, so any value that is not a Country adds no condition.
        if (filter.countryValue instanceof Country) {
            sb.append(" AND newspapers.country_iso_code=?");
            args.add(((Country) filter.countryValue).isoCode);
        }
        // Only an Issue parent narrows the list to its supplements; any other value adds nothing.
        if (filter.supplementsParent instanceof Issue) {
            sb.append(" AND newspapers.cid IN (SELECT cid FROM newspaper_supplement WHERE parent_cid=?)");
            args.add(((Issue) filter.supplementsParent).cid);
        }
        if (filter.regionalEditionsParent instanceof Issue) {
            sb.append(" AND newspapers.regional_parent_cid=?");
            args.add(((Issue) filter.regionalEditionsParent).cid);
        }
        // Every other view mode, All included, adds no condition.
        NewspaperFilter.ViewMode mode = filter.getViewMode();
        if (mode == NewspaperFilter.ViewMode.Favorites) {
            sb.append(" AND newspapers.is_favorite=1");
        } else if (mode == NewspaperFilter.ViewMode.Free) {
            sb.append(" AND newspapers.is_free=1");
        } else if (mode == NewspaperFilter.ViewMode.Featured) {
            sb.append(" AND newspapers.featured=1");
        } else if (mode == NewspaperFilter.ViewMode.Downloaded) {
            sb.append(" AND newspapers.in_library=1");
        }
    }

    private static String orderBy(NewspaperFilter filter) {
        NewspaperFilter.SortOrder order = filter.getSortOrder();
        // Without a sort order, rows go by rank, highest first.
        if (order == null) {
            return "newspapers.rank DESC";
        }
        switch (order) {
            case Title:
                // The sort name when it is not null, otherwise the title, ignoring ASCII case.
                return "coalesce(newspapers.sort_name, newspapers.title) COLLATE NOCASE";
            case Date:
                return "newspapers.date_latest DESC";
            case FeaturedOrder:
            case FeaturedByHotSpotOrder:
            case Order:
                // sort_order IS NULL is 0 for titles with an order and 1 for those without, so
                // titles without an order come last, as in OrderComparator.
                return "newspapers.sort_order IS NULL, newspapers.sort_order";
            case Rate:
            default:
                return "newspapers.rank DESC";
        }
    }

    /**
     * The titles the filter finds, in its order. Reading stops early when {@code emitter} has
     * been disposed.
     */
    public List<Issue> queryNewspapers(NewspaperFilter filter, SingleEmitter<?> emitter) {
        List<Issue> result = new ArrayList<>();
        // An empty service list would produce IN (), so it is replaced with 1=1 below, which the
        // filter's AND conditions can follow.
        StringBuilder where = new StringBuilder(buildServiceConstraint(filter.getServiceIds(), "newspapers.service_id"));
        if (filter.getServiceIds().length == 0) {
            where.setLength(0);
            where.append("1=1");
        }
        List<String> args = new ArrayList<>();
        appendFilterConditions(filter, where, args);
        // Only LOCALSTORE_COLUMNS are read, so country and regional parent never reach the Issue.
        Cursor c = BaseDao.query(AppRoot.getInstance().dataStorage.getDatabase(), "newspapers",
                LOCALSTORE_COLUMNS, where.toString(), args.toArray(new String[0]), orderBy(filter));
        // With no cursor, an empty list is returned.
        if (c == null) {
            return result;
        }
        try {
            // The disposal check runs after each move, so a cancelled Single stops reading within
            // one row and the partial list is returned.
            while (c.moveToNext() && (emitter == null || !emitter.isDisposed())) {
                result.add(fromCursor(c));
            }
        } finally {
            // The cursor is closed even when fromCursor throws.
            c.close();
        }
        return result;
    }

    /** How many titles the catalog holds for the services. */
    public int countTitles(List<Service> services) {
        // All mode adds no view-mode condition, so every title of the services is counted.
        NewspaperFilter filter = new NewspaperFilter(NewspaperFilter.ViewMode.All);
        filter.setServices(services);
        // Counts the rows that are read, not distinct cids as countNewspapers does.
        return queryNewspapers(filter, null).size();
    }

    /** The filter's titles, read off the main thread. */
    public Single<List<Issue>> getNewspapers(NewspaperFilter filter) {
        // FilteredNewspapersAction runs the query on subscription, and subscribeOn puts that work
        // on the io scheduler.
        return Single.create(new FilteredNewspapersAction(this, filter)).subscribeOn(Schedulers.io());
    }

    /** The WHERE clause (service constraint and filter conditions) for the filter's titles. */
    private String filterWhere(NewspaperFilter filter, List<String> args) {
        // Appends to the args list the caller passes in, which must be the list later turned into
        // the query's arguments.
        StringBuilder where = new StringBuilder(buildServiceConstraint(filter.getServiceIds(), "newspapers.service_id"));
        if (filter.getServiceIds().length == 0) {
            where.setLength(0);
            where.append("1=1");
        }
        appendFilterConditions(filter, where, args);
        return where.toString();
    }

    /** How many titles the filter finds. */
    public int countNewspapers(NewspaperFilter filter) {
        List<String> args = new ArrayList<>();
        // Java evaluates arguments left to right, so filterWhere has filled args before
        // args.toArray runs.
        Cursor c = BaseDao.rawQuery("SELECT count(distinct newspapers.cid) FROM newspapers WHERE "
                + filterWhere(filter, args), args.toArray(new String[0]));
        if (c == null) {
            return 0;
        }
        try {
            // A count query always returns a row; 0 covers only an empty cursor.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The countries of the filter's titles, each with its title count, by name. */
    public List<Country> getLocalPublications(NewspaperFilter filter) {
        List<Country> result = new ArrayList<>();
        List<String> args = new ArrayList<>();
        // The inner join leaves out titles with no known country.
        Cursor c = BaseDao.rawQuery("SELECT iso_code, name, count(distinct newspapers.cid) counter FROM countries C"
                + " INNER JOIN newspapers ON newspapers.country_iso_code=C.iso_code WHERE "
                + filterWhere(filter, args) + " GROUP BY iso_code", args.toArray(new String[0]));
        if (c == null) {
            return result;
        }
        try {
            while (c.moveToNext()) {
                // Passes counter, iso_code and name to the constructor in that order.
                result.add(new Country(c.getInt(2), c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        Collator collator = Collator.getInstance();
        // SECONDARY strength ignores case but not accents, so "peru" and "Peru" tie while "Peru"
        // and "Perú" do not.
        collator.setStrength(Collator.SECONDARY);
        Collections.sort(result, new CountryNameComparator(collator));
        return result;
    }

    /** The languages of the filter's titles, each with its title count, most titles first. */
    public List<Language> getTopPublications(NewspaperFilter filter) {
        List<Language> result = new ArrayList<>();
        List<String> args = new ArrayList<>();
        Cursor c = BaseDao.rawQuery("SELECT newspapers.language, count(distinct newspapers.cid) counter FROM newspapers WHERE "
                + filterWhere(filter, args) + " AND newspapers.language IS NOT NULL GROUP BY newspapers.language"
                + " ORDER BY counter DESC", args.toArray(new String[0]));
        if (c == null) {
            return result;
        }
        try {
            while (c.moveToNext()) {
                String iso = c.getString(0);
                // The same iso code is passed for both string arguments.
                result.add(new Language(c.getInt(1), iso, iso));
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * The categories one level below a parent that hold titles of the filter, in the catalog's
     * order, each with its title count. The parent is the filter's custom category when
     * {@code custom} (none: no categories), else its region or category when {@code subCategories},
     * else the root.
     */
    public List<Category> getCategories(NewspaperFilter filter, boolean subCategories, boolean custom) {
        List<Category> result = new ArrayList<>();
        // For example, with custom false and subCategories true, a set sub-category is the parent;
        // with subCategories false the parent is null and the root categories are listed.
        Category parent = custom ? filter.customCategory
                : subCategories ? (filter.subCategory != null ? filter.subCategory : filter.category) : null;
        // A custom request with no custom category returns nothing rather than the root
        // categories.
        if (custom && parent == null) {
            return result;
        }
        List<String> args = new ArrayList<>();
        // The filter's values go into args first, because their placeholders come before the
        // parent_name one.
        String where = filterWhere(filter, args);
        // The joins link categories to titles through the join table, always within the same
        // service.
        StringBuilder sql = new StringBuilder("SELECT C.id, C.name, C.display_name, C.slug, C.category_order,"
                + " count(distinct newspapers.cid) counter FROM categories C"
                + " INNER JOIN newspapers_to_categories NC ON NC.category_name=C.name AND NC.newspaper_service_id=C.service_id"
                + " INNER JOIN newspapers ON newspapers.cid=NC.newspaper_cid AND newspapers.service_id=NC.newspaper_service_id"
                + " WHERE ").append(where);
        if (parent != null) {
            sql.append(" AND C.parent_name=?");
            args.add(parent.name);
        } else {
            sql.append(" AND C.parent_name IS NULL");
        }
        // Grouping by name merges the same category name across services into one row.
        sql.append(" GROUP BY C.name ORDER BY C.category_order");
        Cursor c = BaseDao.rawQuery(sql.toString(), args.toArray(new String[0]));
        if (c == null) {
            return result;
        }
        try {
            while (c.moveToNext()) {
                Category category = new Category(c.getString(0), c.getString(1));
                // A null display name or slug falls back to the category name.
                category.displayName = c.isNull(2) ? category.name : c.getString(2);
                category.slug = c.isNull(3) ? category.name : c.getString(3);
                category.order = c.getInt(4);
                category.count = c.getInt(5);
                category.parent = parent;
                // Depth is 0 at the root, so a child of a depth-1 parent gets 2.
                category.depth = parent != null ? parent.depth + 1 : 0;
                result.add(category);
            }
        } finally {
            c.close();
        }
        return result;
    }

    /** The catalog entry of a title, in the given service or, without one, in any. */
    public Issue getIssue(Service service, String cid) {
        if (cid == null) {
            return null;
        }
        // Without a service, any row with the cid matches, and rank DESC then puts the
        // highest-ranked one first.
        String where = service != null ? "cid=? AND service_id=?" : "cid=?";
        String[] args = service != null ? new String[] {cid, String.valueOf(service.getServiceId())} : new String[] {cid};
        Cursor c = BaseDao.query(AppRoot.getInstance().dataStorage.getDatabase(), "newspapers",
                LOCALSTORE_COLUMNS, where, args, "rank DESC");
        if (c == null) {
            return null;
        }
        try {
            // Only the first row is read.
            return c.moveToFirst() ? fromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    public Issue getNewspaper(Service service, String cid) {
        // An alias of getIssue.
        return getIssue(service, cid);
    }

    public Issue findIssue(Service service, String cid) {
        // An alias of getIssue.
        return getIssue(service, cid);
    }

    /** The title's catalog entry read again from the store, or a bare entry with its cid. */
    public Single<Issue> refreshIssue(String cid) {
        // Runs on io; a title missing from the store still yields an Issue holding only its cid,
        // so the Single does not fail.
        return Single.fromCallable(() -> {
            Issue issue = getIssue(null, cid);
            if (issue == null) {
                issue = new Issue();
                issue.cid = cid;
            }
            return issue;
        }).subscribeOn(Schedulers.io());
    }

    /** Writes the titles of a freshly loaded catalog (the caller has cleared the old one). */
    public void insertNewspapers(SQLiteDatabase db, Collection<Issue> newspapers) {
        for (Issue issue : newspapers) {
            // A fresh ContentValues per title, so fields from one title do not carry over to the
            // next.
            ContentValues values = new ContentValues();
            values.put("service_id", issue.serviceId);
            values.put("cid", issue.cid);
            values.put("alternate_cid", issue.alternateCid);
            values.put("regional_parent_cid", issue.regionalParentCid);
            values.put("title", issue.title);
            values.put("sort_name", issue.sortName);
            // The ordinal is stored and fromCursor maps it back, so reordering the enum would
            // change what stored rows mean; a missing type is stored as 0.
            values.put("type", issue.publicationType != null ? issue.publicationType.ordinal() : 0);
            values.put("language", issue.languageIsoCode);
            values.put("country_iso_code", issue.countryIsoCode);
            values.put("schedule", issue.schedule);
            values.put("rank", issue.rank);
            values.put("is_free", issue.free ? 1 : 0);
            values.put("is_smart", issue.enableSmart ? 1 : 0);
            values.put("featured", issue.featured ? 1 : 0);
            values.put("is_favorite", issue.favorite ? 1 : 0);
            values.put("sort_order", issue.sortOrder);
            values.put("issue_version", issue.issueVersion);
            values.put("expunge_version", issue.expungeVersion);
            // Stored inverted: 1 when radio is not supported, and fromCursor inverts it back.
            values.put("radio_disabled", issue.radioSupported ? 0 : 1);
            Date date = issue.getIssueDate();
            if (date != null) {
                // Stored as milliseconds since the epoch; with no date the column stays null,
                // which fromCursor reads back as no date.
                values.put("date_latest", date.getTime());
            }
            try {
                // A failed insert is logged, and the title's categories below are still written.
                db.insert("newspapers", null, values);
            } catch (Exception e) {
                Logger2.logException(e);
            }
            // The title's categories, which a category filter selects it by.
            if (issue.categories != null) {
                for (Category category : issue.categories) {
                    // One join row per category, holding service, name, order and cid, which the
                    // category filter and getCategories read.
                    NewspaperCategoryDao.insertNewspaperCategory(db, issue.serviceId, category.name, category.order, issue.cid);
                }
            }
        }
    }

    private static Issue fromCursor(Cursor c) {
        Issue issue = new Issue();
        // Columns are looked up by name, so LOCALSTORE_COLUMNS may be reordered, but a column
        // missing from the query throws.
        issue.serviceId = c.getLong(c.getColumnIndexOrThrow("service_id"));
        issue.cid = c.getString(c.getColumnIndexOrThrow("cid"));
        issue.alternateCid = c.getString(c.getColumnIndexOrThrow("alternate_cid"));
        issue.title = c.getString(c.getColumnIndexOrThrow("title"));
        issue.sortName = c.getString(c.getColumnIndexOrThrow("sort_name"));
        int type = c.getInt(c.getColumnIndexOrThrow("type"));
        Issue.PublicationType[] types = Issue.PublicationType.values();
        // An ordinal outside the enum's range falls back to Newspaper.
        issue.publicationType = type >= 0 && type < types.length ? types[type] : Issue.PublicationType.Newspaper;
        issue.languageCode = c.getString(c.getColumnIndexOrThrow("language"));
        issue.schedule = c.getString(c.getColumnIndexOrThrow("schedule"));
        issue.rank = c.getInt(c.getColumnIndexOrThrow("rank"));
        issue.free = c.getInt(c.getColumnIndexOrThrow("is_free")) != 0;
        issue.enableSmart = c.getInt(c.getColumnIndexOrThrow("is_smart")) != 0;
        issue.featured = c.getInt(c.getColumnIndexOrThrow("featured")) != 0;
        issue.favorite = c.getInt(c.getColumnIndexOrThrow("is_favorite")) != 0;
        int order = c.getColumnIndexOrThrow("sort_order");
        // A null order stays null, which OrderComparator sorts last.
        issue.sortOrder = c.isNull(order) ? null : c.getInt(order);
        int latest = c.getColumnIndexOrThrow("date_latest");
        if (!c.isNull(latest)) {
            issue.issueDate = new Date(c.getLong(latest));
        }
        issue.issueVersion = c.getInt(c.getColumnIndexOrThrow("issue_version"));
        String expunge = c.getString(c.getColumnIndexOrThrow("expunge_version"));
        // A null expunge_version becomes an empty string.
        issue.expungeVersion = expunge != null ? expunge : "";
        // Any nonzero radio_disabled value means radio is not supported.
        issue.radioSupported = c.getInt(c.getColumnIndexOrThrow("radio_disabled")) == 0;
        return issue;
    }
}
