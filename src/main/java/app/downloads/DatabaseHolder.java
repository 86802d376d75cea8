/*
 * Creates and opens the app's single SQLite file. On a new file, onCreate runs every table
 * statement and then every DAO index statement, all inside the transaction that SQLiteOpenHelper
 * wraps around onCreate, so a failing statement rolls everything back and leaves the file without
 * a version, and the next open tries again. Tables come before indexes because an index statement
 * fails on a missing table. getDatabase turns an open failure into a logged null, openDatabase
 * gives the same result, and notifyDataChanged publishes the holder on the event bus so
 * subscribers can reload after writes.
 */
package app.downloads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.db2.CategoryDao;
import app.db2.CountryDao;
import app.db2.NewspaperCategoryDao;
import app.db2.NewspaperCountryIndexes;
import app.db2.NewspaperGroupDao;
import app.db2.NewspaperSupplementDao;
import app.library.sql.LibrarySchema;
import mylibrary.MyLibraryStatsDbAdapter;
import pagedb.PagesTable;
import schema.NewspaperIndexSchema;
import app.logging.Logger2;
import app.cache4.ServiceLocator;

/**
 * The app's SQLite database: the accounts (services), the catalog of each service, the library
 * items with their reading statistics, pages and expunges, the recent orders, the offline actions
 * and cached article lists. getDatabase() and openDatabase() give null when the database can't be opened,
 * and every caller checks for that.
 */
public class DatabaseHolder extends SQLiteOpenHelper {
    /**
     * Stored as the file's user version: a file with no version gets onCreate, and one at this
     * value opens as is. Raising it sends existing files to onUpgrade instead of onCreate, so new
     * tables here reach only new installs unless onUpgrade adds them. Lowering it below a stored
     * value makes the default onDowngrade throw, which getDatabase turns into null.
     */
    public static final int VERSION = 1;

    /**
     * Run in array order, on a fresh file only; no statement says IF NOT EXISTS, so running one on
     * a file that already has the table fails. Only book_entity.id and offline_actions.action_id
     * are keys, so every other table accepts duplicate rows, which are told apart by SQLite's
     * implicit rowid. AUTOINCREMENT keeps offline action ids from being reused after deletes, and
     * my_library_stats rows inserted without reported start at 0.
     */
    static final String[] CREATE_STATEMENTS = {
            "CREATE TABLE my_library_items (issue_id TEXT, title TEXT, pages_count INTEGER, enable_smart INTEGER,"
                    + " parent_name TEXT, country TEXT, language TEXT, state INTEGER, license_urls TEXT,"
                    + " current_page_number INTEGER, certificate TEXT, advice INTEGER, is_right_to_left INTEGER,"
                    + " message_id INTEGER, download_date TEXT, expiration_date TEXT, prevent_cleanup INTEGER,"
                    + " service_name TEXT, sound_disabled TEXT, language_support TEXT, background_color TEXT,"
                    + " layout_version TEXT, expunge_version TEXT, is_opened INTEGER, is_smartflow_disabled INTEGER,"
                    + " is_bookmarks_restricted INTEGER, is_page_printing_disabled INTEGER,"
                    + " is_article_printing_disabled INTEGER, is_comments_disabled INTEGER,"
                    + " is_article_email_sharing_disabled INTEGER, is_diggit_disabled INTEGER,"
                    + " is_delicious_disabled INTEGER, is_facebook_disabled INTEGER, is_twitter_disabled INTEGER,"
                    + " is_livejournal_disabled INTEGER, is_wordpress_disabled INTEGER, is_evernote_disabled INTEGER,"
                    + " is_instapaper_disabled INTEGER, is_onenote_disabled INTEGER, is_translation_disabled INTEGER,"
                    + " is_translation_disabled_by_publisher INTEGER, is_copy_article_disabled INTEGER,"
                    + " is_vote_disabled INTEGER, enc_type INTEGER, supplement_name TEXT, parent_cid TEXT,"
                    + " disable_feature1 INTEGER, additional_raw_data TEXT, width INTEGER, height INTEGER,"
                    + " message_date INTEGER, sent_time INTEGER, mylibrary_type INTEGER, schedule TEXT, base_dir TEXT,"
                    + " is_sample_content INTEGER, renew_error INTEGER, is_tracked INTEGER);",
            "CREATE TABLE my_library_stats (issue_id TEXT, open_time TEXT, reported INTEGER DEFAULT 0);",
            "CREATE TABLE pages (my_library_item_id INTEGER, page_number INTEGER, page_name TEXT, section_name TEXT,"
                    + " width INTEGER, height INTEGER, zoom_scales TEXT);",
            "CREATE TABLE expunges (my_library_item_id INTEGER, page_number INTEGER, label TEXT,"
                    + " label_orientation INTEGER, font_name TEXT, font_size INTEGER, font_color INTEGER,"
                    + " border_style TEXT, border_thickness TEXT, border_color INTEGER, fill_color INTEGER, rects TEXT);",
            "CREATE TABLE my_library_recent_orders (CID TEXT, issue_date TEXT, service_id INTEGER, width INTEGER,"
                    + " height INTEGER);",
            "CREATE TABLE services (name TEXT, display_name TEXT, client_name TEXT, url TEXT, application_url TEXT,"
                    + " user_name TEXT, activation_number TEXT, activation_type INTEGER, activation_id TEXT,"
                    + " online_view_url TEXT, logon_name TEXT, full_name TEXT, photo_url TEXT, account_number INTEGER,"
                    + " user_info TEXT);",
            "CREATE TABLE newspapers (service_id INTEGER, cid TEXT, alternate_cid TEXT, title TEXT, sort_name TEXT,"
                    + " type INTEGER, language TEXT, country_iso_code TEXT, schedule TEXT, rank INTEGER, is_free INTEGER,"
                    + " is_smart INTEGER, featured INTEGER, sort_order INTEGER, featured_order_num INTEGER,"
                    + " title_is_featured INTEGER, is_favorite INTEGER, in_library INTEGER, issue_version INTEGER,"
                    + " expunge_version TEXT, layout_version INTEGER, radio_disabled INTEGER, date_latest INTEGER,"
                    + " date_activated INTEGER, preview_width INTEGER, preview_height INTEGER, regional_parent_cid TEXT);",
            "CREATE TABLE newspaper_group (service_id INTEGER, name TEXT, cids TEXT, min_items INTEGER);",
            "CREATE TABLE newspaper_supplement (service_id INTEGER, cid TEXT, parent_cid TEXT);",
            "CREATE TABLE newspapers_to_categories (newspaper_service_id INTEGER, newspaper_cid TEXT,"
                    + " category_name TEXT, newspaper_order INTEGER);",
            "CREATE TABLE newspapers_to_countries (newspaper_service_id INTEGER, newspaper_cid TEXT,"
                    + " country_iso_code TEXT);",
            "CREATE TABLE newspapers_to_bundles (service_id INTEGER, bundle_id TEXT, cid TEXT);",
            "CREATE TABLE bundles (service_id INTEGER, id TEXT);",
            "CREATE TABLE countries (service_id INTEGER, iso_code TEXT, name TEXT);",
            "CREATE TABLE categories (service_id INTEGER, id INTEGER, name TEXT, display_name TEXT, slug TEXT,"
                    + " parent_name TEXT, category_order INTEGER);",
            "CREATE TABLE subscriptions (id TEXT, cid TEXT, title TEXT, country TEXT, language TEXT,"
                    + " service_name TEXT);",
            "CREATE TABLE newspaper_radio (service_id INTEGER, issue_id TEXT, current_article TEXT,"
                    + " current_section TEXT, opened_articles TEXT);",
            "CREATE TABLE offline_actions (action_id INTEGER PRIMARY KEY AUTOINCREMENT, service_id INTEGER,"
                    + " action_type INTEGER, action_on_item TEXT, action_data TEXT);",
            "CREATE TABLE issue_articles (article_id TEXT, cid TEXT, article_json TEXT);",
            "CREATE TABLE articles (article_id TEXT, collection_id TEXT, article_json TEXT);",
            "CREATE TABLE books (cid TEXT);",
            // The books catalog's local store: each book (its JSON) by id, the books each catalog
            // list (filter key) shows in order, and the book relations the cache reset clears.
            "CREATE TABLE book_entity (id TEXT PRIMARY KEY, cid TEXT, book_json TEXT);",
            "CREATE TABLE books_catalog (filter_key TEXT, position INTEGER, book_id TEXT);",
            "CREATE TABLE book_series (book_id TEXT, series_id TEXT);",
            "CREATE TABLE book_entity_category (book_id TEXT, category_id TEXT);",
            "CREATE TABLE book_entity_contributor (book_id TEXT, contributor_id TEXT);",
            "CREATE TABLE book_entity_content (book_id TEXT, content_id TEXT);",
            "CREATE TABLE book_entity_reference (book_id TEXT, reference_id TEXT);",
            "CREATE TABLE reading_map_sta (type INTEGER, message TEXT);",
    };

    /** Indexes that the tables' DAOs declare. */
    static final String[][] INDEX_STATEMENTS = {
            LibrarySchema.indexStatements,
            MyLibraryStatsDbAdapter.indexStatements,
            PagesTable.createIndexStatements,
            NewspaperGroupDao.indexes,
            NewspaperSupplementDao.indexes,
            NewspaperCategoryDao.indexes,
            NewspaperCountryIndexes.indexes,
            NewspaperIndexSchema.indexStatements,
            CountryDao.indexes,
            CategoryDao.indexes,
    };

    /**
     * name is the database file name, and a null name gives an in-memory database that lasts only
     * while it is open. Nothing opens here: the file is created or opened on the first getDatabase
     * call.
     */
    public DatabaseHolder(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables first, because the index statements below refer to them; this order must hold.
        for (String statement : CREATE_STATEMENTS) {
            db.execSQL(statement);
        }
        // Each DAO's array runs in full before the next one, and every entry must name a table
        // created above or onCreate fails and rolls back.
        for (String[] statements : INDEX_STATEMENTS) {
            for (String statement : statements) {
                db.execSQL(statement);
            }
        }
    }

    /**
     * Empty, so with VERSION at 1 it is never reached on a file this code created; after VERSION
     * is raised it would run and leave the old schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only one version so far
    }

    /** The writable database, or null when it can't be opened. */
    public SQLiteDatabase getDatabase() {
        // getWritableDatabase opens or creates the file on the first call and reuses the open
        // connection afterwards, running onCreate on a new file.
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            // Only SQLiteException is caught: an open, create or downgrade failure is logged and
            // becomes null, so callers must check, and other exceptions still propagate.
            Logger2.logError(e);
            return null;
        }
    }

    /**
     * Gives exactly what getDatabase gives, null included.
     */
    public SQLiteDatabase openDatabase() {
        return getDatabase();
    }

    /** Tells the event bus that stored rows changed: posts this holder, for its subscribers to reload. */
    public void notifyDataChanged() {
        // Posts the holder itself as the event, so subscribers learn only that something changed,
        // not which table; call it once the write is done so their reload sees it.
        ServiceLocator.post(this);
    }
}
