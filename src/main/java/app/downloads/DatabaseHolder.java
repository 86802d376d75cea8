package app.downloads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.library.sql.LibrarySchema;
import app.logging.Logger2;

/**
 * The app's SQLite database: the library items, their reading statistics, pages and expunges, and
 * the recent orders. getDatabase() and openDatabase() give null when the database can't be opened,
 * and every caller checks for that.
 */
public class DatabaseHolder extends SQLiteOpenHelper {
    public static final int VERSION = 1;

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
            "CREATE TABLE my_library_recent_orders (cid TEXT, issue_date TEXT, service_id INTEGER, width INTEGER,"
                    + " height INTEGER);",
    };

    public DatabaseHolder(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : CREATE_STATEMENTS) {
            db.execSQL(statement);
        }
        for (String statement : LibrarySchema.indexStatements) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only one version so far
    }

    /** The writable database, or null when it can't be opened. */
    public SQLiteDatabase getDatabase() {
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            Logger2.logError(e);
            return null;
        }
    }

    public SQLiteDatabase openDatabase() {
        return getDatabase();
    }
}
