/*
 * Maps LibraryItem objects to rows of the my_library_items SQLite table and writes them through
 * the database held by AppRoot's dataStorage. toContentValues builds the full column set used by
 * insert and update, while the other update methods write one or two columns of the row matching
 * the item's ROWID. Most writes return early when the database is null; updateSize instead relies
 * on its catch-all. Failures are logged with Timber and never rethrown. Dates are formatted with
 * the two formatters set up in the static block.
 */
package mylibrary;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.library.LibraryItem;

import app.calrilor.handlers.LogUtils;

import app.db2.BaseDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import app.di5.AppRoot;

public final class MyLibraryItemDbAdapter extends BaseDao
{
    /**
     * Holds one day-only "yyyy-MM-dd" formatter per thread, because SimpleDateFormat keeps mutable
     * state while formatting.
     */
    public static final ThreadLocal dayFormat;
    /**
     * Unlike dayFormat, a single instance is shared by all callers; it writes milliseconds and a
     * literal Z suffix.
     */
    public static final SimpleDateFormat isoFormat;

    /**
     * Several columns hold values from differently named getters, e.g. "country" gets getUrl(),
     * "language" gets getFallbackName(). Readers of the table must use the same pairing.
     */
    public static ContentValues toContentValues(LibraryItem libraryItem)
    {
ContentValues contentvalues = new ContentValues();
contentvalues.put("issue_id", libraryItem.getIssueId());
contentvalues.put("title", libraryItem.getTitle());
contentvalues.put("pages_count", Integer.valueOf(libraryItem.getCount()));
contentvalues.put("enable_smart", Boolean.valueOf(libraryItem.getEnableSmart()));
contentvalues.put("parent_name", libraryItem.parentName);
contentvalues.put("country", libraryItem.getUrl());
contentvalues.put("language", libraryItem.getFallbackName());
contentvalues.put("state", Integer.valueOf(libraryItem.stateFlags.get()));
StringBuilder stringbuilder = new StringBuilder();
boolean flag = true;
String s;
// Joins the license URLs with newlines, and the flag skips the separator before the first one:
// ["a", "b"] gives "a\nb", and an empty list gives "".
for(Iterator iterator = libraryItem.licenseUrls.iterator(); iterator.hasNext(); stringbuilder.append(s))
{
    s = (String)iterator.next();
    if(flag)
        flag = false;
    else
        stringbuilder.append('\n');
}

contentvalues.put("license_urls", stringbuilder.toString());
// The same mismatched pairing applies here: current_page_number gets downloadStatus,
// is_right_to_left gets isAvailable() and message_id gets getSize().
contentvalues.put("current_page_number", Integer.valueOf(libraryItem.downloadStatus));
contentvalues.put("certificate", libraryItem.certificate);
// Flags are stored as 1 or 0 integers; enable_smart above is the only one put as a Boolean object.
contentvalues.put("advice", Integer.valueOf(libraryItem.advice ? 1 : 0));
contentvalues.put("is_right_to_left", Integer.valueOf(libraryItem.isAvailable() ? 1 : 0));
contentvalues.put("message_id", libraryItem.getSize());
SimpleDateFormat simpledateformat = (SimpleDateFormat)dayFormat.get();
Date date;
// A missing download date becomes the current time, so every written row has a download_date, kept
// to the day only.
if(libraryItem.downloadDate == null)
    date = new Date();
else
    date = libraryItem.downloadDate;
contentvalues.put("download_date", simpledateformat.format(date));
SimpleDateFormat simpledateformat1 = isoFormat;
Date date1;
// A missing publish date becomes the fixed far-future day set below. Month index 0 is January, and
// the time of day stays at now because only year, month and day are set.
if(libraryItem.publishDate == null)
{
    Calendar calendar = Calendar.getInstance();
    calendar.set(2100, 0, 1);
    date1 = calendar.getTime();
} else
{
    date1 = libraryItem.publishDate;
}
// The publish date lands in the expiration_date column with the full ISO pattern, unlike the
// day-only download_date.
contentvalues.put("expiration_date", simpledateformat1.format(date1));
contentvalues.put("prevent_cleanup", Integer.valueOf(libraryItem.preventCleanup ? 1 : 0));
contentvalues.put("service_name", libraryItem.getServiceName());
contentvalues.put("sound_disabled", Integer.valueOf(libraryItem.soundDisabled));
contentvalues.put("layout_version", Integer.valueOf(libraryItem.layoutVersion));
contentvalues.put("language_support", Integer.valueOf(libraryItem.languageSupport));
contentvalues.put("is_opened", Integer.valueOf(libraryItem.opened ? 1 : 0));
contentvalues.put("is_smartflow_disabled", Integer.valueOf(libraryItem.smartflowDisabled ? 1 : 0));
contentvalues.put("is_bookmarks_restricted", Integer.valueOf(libraryItem.bookmarksRestricted ? 1 : 0));
contentvalues.put("is_page_printing_disabled", Integer.valueOf(libraryItem.pagePrintingDisabled ? 1 : 0));
contentvalues.put("is_article_printing_disabled", Integer.valueOf(libraryItem.articlePrintingDisabled ? 1 : 0));
contentvalues.put("is_comments_disabled", Integer.valueOf(libraryItem.commentsDisabled ? 1 : 0));
contentvalues.put("is_article_email_sharing_disabled", Integer.valueOf(libraryItem.articleEmailSharingDisabled ? 1 : 0));
contentvalues.put("is_diggit_disabled", Integer.valueOf(libraryItem.diggitDisabled ? 1 : 0));
contentvalues.put("is_delicious_disabled", Integer.valueOf(libraryItem.deliciousDisabled ? 1 : 0));
contentvalues.put("is_facebook_disabled", Integer.valueOf(libraryItem.facebookDisabled ? 1 : 0));
contentvalues.put("is_twitter_disabled", Integer.valueOf(libraryItem.twitterDisabled ? 1 : 0));
contentvalues.put("is_livejournal_disabled", Integer.valueOf(libraryItem.livejournalDisabled ? 1 : 0));
contentvalues.put("is_wordpress_disabled", Integer.valueOf(libraryItem.wordpressDisabled ? 1 : 0));
contentvalues.put("is_evernote_disabled", Integer.valueOf(libraryItem.evernoteDisabled ? 1 : 0));
contentvalues.put("is_instapaper_disabled", Integer.valueOf(libraryItem.instapaperDisabled ? 1 : 0));
contentvalues.put("is_onenote_disabled", Integer.valueOf(libraryItem.onenoteDisabled ? 1 : 0));
contentvalues.put("is_translation_disabled", Integer.valueOf(libraryItem.translationDisabled ? 1 : 0));
contentvalues.put("is_translation_disabled_by_publisher", Integer.valueOf(libraryItem.translationDisabledByPublisher ? 1 : 0));
contentvalues.put("is_copy_article_disabled", Integer.valueOf(libraryItem.copyArticleDisabled ? 1 : 0));
contentvalues.put("is_vote_disabled", Integer.valueOf(libraryItem.voteDisabled ? 1 : 0));
contentvalues.put("enc_type", Integer.valueOf(libraryItem.encType));
// Both insert and a full update write 0 here, so update() resets any is_tracked value already in
// the row.
contentvalues.put("is_tracked", Integer.valueOf(0));
contentvalues.put("parent_cid", libraryItem.parentCid);
contentvalues.put("supplement_name", libraryItem.supplementName);
contentvalues.put("background_color", Integer.valueOf(libraryItem.backgroundColor));
contentvalues.put("width", Integer.valueOf(libraryItem.width));
contentvalues.put("height", Integer.valueOf(libraryItem.height));
contentvalues.put("message_date", Long.valueOf(libraryItem.messageDate));
contentvalues.put("expunge_version", libraryItem.getExpungeVersion());
contentvalues.put("sent_time", Long.valueOf(libraryItem.sentTime));
Integer integer;
// The enum is stored by ordinal and null becomes SQL NULL, so reordering the enum's constants
// would change how existing rows read back.
if(libraryItem.publicationType == null)
    integer = null;
else
    integer = Integer.valueOf(libraryItem.publicationType.ordinal());
contentvalues.put("mylibrary_type", integer);
contentvalues.put("schedule", libraryItem.getSchedule());
contentvalues.put("disable_feature1", libraryItem.disableFeature1);
contentvalues.put("additional_raw_data", libraryItem.additionalRawData);
contentvalues.put("is_sample_content", Integer.valueOf(libraryItem.sampleContent ? 1 : 0));
contentvalues.put("renew_error", Integer.valueOf(libraryItem.renewError ? 1 : 0));
String s1;
// A cache directory is stored as its absolute path; no directory is stored as NULL.
if(libraryItem.cacheDir != null)
    s1 = libraryItem.cacheDir.getAbsolutePath();
else
    s1 = null;
contentvalues.put("base_dir", s1);
return contentvalues;
    }

    /**
     * Removes the row whose ROWID equals the item's rowId. If no row matches, nothing is removed
     * and nothing is logged.
     */
    public static void delete(LibraryItem libraryItem)
    {
        SQLiteDatabase sqlitedatabase = AppRoot.getInstance().dataStorage.getDatabase();
        if(sqlitedatabase == null) return;
        try
        {
            sqlitedatabase.delete("my_library_items", "ROWID = " + libraryItem.rowId, null);
        }
        catch(SQLiteException sqliteexception)
        {
            timber.log.Timber.Forest logger3 = timber.log.Timber.Forest;
            // The log message names the rowId so a failed delete can be traced to its item.
            logger3.e(LogUtils.logAndBuild(logger3, "MyLibraryItemDbAdapter", "Deleting my library item with id = ").append(libraryItem.rowId).append(" from DB failed - ").append(sqliteexception.getMessage()).toString());
        }
        catch(Exception exception)
        {
            timber.log.Timber.e(exception);
        }
    }

    /**
     * Returns the new row id that SQLiteDatabase.insert gives. The result is -1 when the database
     * is null, when insert itself reports failure, or when an exception is caught.
     */
    public static long insert(LibraryItem libraryItem)
    {
ContentValues contentvalues = toContentValues(libraryItem);
SQLiteDatabase sqlitedatabase = AppRoot.getInstance().dataStorage.getDatabase();
if(sqlitedatabase == null) return -1L;
try
{
    return sqlitedatabase.insert("my_library_items", null, contentvalues);
}
catch(SQLiteException sqliteexception)
{
    Object aobj[] = new Object[1];
    timber.log.Timber.Forest logger3 = timber.log.Timber.Forest;
    // The tag applies only to the next log call on this logger.
    logger3.tag("MyLibraryItemDbAdapter");
    aobj[0] = sqliteexception.getMessage();
    logger3.e("Inserting my library item into DB failed - %s", aobj);
    return -1L;
}
catch(Exception exception)
{
    timber.log.Timber.e(exception);
    return -1L;
}
    }

    /**
     * Overwrites every column of the row matching rowId with the item's current values. If no row
     * matches, nothing is inserted.
     */
    public static void update(LibraryItem libraryItem)
    {
        ContentValues contentvalues = toContentValues(libraryItem);
        SQLiteDatabase sqlitedatabase = AppRoot.getInstance().dataStorage.getDatabase();
        if(sqlitedatabase == null) return;
        try
        {
            sqlitedatabase.update("my_library_items", contentvalues, "ROWID = " + libraryItem.rowId, null);
        }
        catch(SQLiteException sqliteexception)
        {
            timber.log.Timber.Forest logger3 = timber.log.Timber.Forest;
            logger3.e(LogUtils.logAndBuild(logger3, "MyLibraryItemDbAdapter", "Updating my library item with id = ").append(libraryItem.rowId).append(" in DB failed - ").append(sqliteexception.getMessage()).toString());
        }
        catch(Exception exception)
        {
            timber.log.Timber.e(exception);
        }
    }

    /**
     * Needs a non-null downloadDate: formatting happens before the try, so a null date throws out
     * of this method rather than being logged.
     */
    public static void updateDownloadDate(LibraryItem item)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("download_date", ((SimpleDateFormat)dayFormat.get()).format(item.downloadDate));
        SQLiteDatabase sqlitedatabase = AppRoot.getInstance().dataStorage.getDatabase();
        if(sqlitedatabase == null) return;
        try
        {
            sqlitedatabase.update("my_library_items", contentvalues, "ROWID = " + item.rowId, null);
        } catch(SQLiteException sqliteexception)
        {
            timber.log.Timber.Forest logger3 = timber.log.Timber.Forest;
            logger3.e(LogUtils.logAndBuild(logger3, "MyLibraryItemDbAdapter", "Updating my library item with id = ").append(item.rowId).append(" in DB failed - ").append(sqliteexception.getMessage()).toString());
        } catch(Exception exception)
        {
            timber.log.Timber.e(exception);
        }
    }

    /**
     * Has no null check on the database. A null database throws inside the try, and catching
     * Throwable turns that into a log entry.
     */
    public static void updateSize(LibraryItem libraryItem)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("width", Integer.valueOf(libraryItem.width));
        contentvalues.put("height", Integer.valueOf(libraryItem.height));
        try
        {
            AppRoot.getInstance().dataStorage.getDatabase().update("my_library_items", contentvalues, "ROWID = " + libraryItem.rowId, null);
        }
        catch(Throwable t)
        {
            timber.log.Timber.e(t);
        }
    }

    /**
     * Writes only the state column, addressed by a raw row id rather than a LibraryItem, so
     * callers need not load the whole item.
     */
    public static void updateState(int state, long itemId)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("state", state);
        SQLiteDatabase sqlitedatabase = AppRoot.getInstance().dataStorage.getDatabase();
        if(sqlitedatabase == null) return;
        try
        {
            sqlitedatabase.update("my_library_items", contentvalues, "ROWID = " + itemId, null);
        }
        catch(SQLiteException sqliteexception)
        {
            timber.log.Timber.Forest logger3 = timber.log.Timber.Forest;
            logger3.tag("MyLibraryItemDbAdapter");
            logger3.e("Updating my library item with id = " + itemId + " in DB failed - " +  sqliteexception.getMessage());

        }
        catch(Exception exception)
        {
            timber.log.Timber.e(exception);
        }
    }

    static
    {
        // initialValue runs the first time each thread calls get(), creating that thread's
        // formatter lazily.
        dayFormat = new ThreadLocal() {
            @Override
            public final Object initialValue()
            {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            }
        };
        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    }

}
