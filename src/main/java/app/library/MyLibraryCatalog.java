/*
 * Keeps a list of library items in memory. The list is loaded on first use from the
 * my_library_items table and guarded by one static read-write lock that every instance shares. The
 * lookup methods read under the read lock, and the methods that change the list take the write
 * lock. updateFromServer sends unreported open statistics in a get-messages request and registers
 * SAX listeners that fill lists of new and replacement items. It then merges those items into the
 * database and the in-memory list, merges ads, prunes, and posts change events. prune deletes
 * items by several cleanup rules, and removeReported drops statistics rows whose issue is no
 * longer in the library.
 */
package app.library;

import android.database.Cursor;
import android.sax.Element;
import android.text.TextUtils;

import ads.AdMerger;
import app.bookflow.ItemDateComparator;
import app.catalog2.ApiCall;
import app.catalog2.AdPlasticBagApi;
import app.db2.BaseDao;
import app.di5.AppRoot;
import app.article2.Page;
import app.article2.PageRect;
import app.cache4.ServiceLocator;
import app.document.Document;
import app.downloads.BooleanHolder;
import app.downloads.SyncTracker;
import app.downloads.TaskExecutor;
import book.MyLibraryBook;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.theborneopost.android.R;
import app.logging.Logger2;
import mylibrary.MyLibraryItemDbAdapter;
import mylibrary.MyLibraryStatsDbAdapter;
import dates.DateFormats;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Keeps one library item list per instance, but the lock and the loaded flag are static, so all
 * instances share the same locking and the same flag.
 */
public final class MyLibraryCatalog {

    /**
     * Carries no data, so subscribers must re-read the catalog, for example through getItems. It
     * is posted by addItem, removeItem, prune and updateFromServer, and only after any write lock
     * has been released.
     */
    public final static class ChangeEvent
    {
    }

    /**
     * Posted only by updateFromServer, and only when replaceItems was non-empty and something
     * changed. It is always posted before the ChangeEvent of the same call.
     */
    public final static class RemovedItemsEvent
    {
    }

    /**
     * Read lock for lookups and write lock for changes to the list. getItemList also synchronizes
     * on this object's own monitor, which does not interact with either the read or the write
     * lock.
     */
    public static final java.util.concurrent.locks.ReentrantReadWriteLock lock = new java.util.concurrent.locks.ReentrantReadWriteLock();

    public final ServiceManager app;
    /**
     * Formats a date as eight digits (year, month, day) for the issue id prefix in
     * findByIssueIdAndDate. SimpleDateFormat is not thread-safe, so callers synchronize on this
     * instance.
     */
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * Stays null until getItemList calls loadItems. addItem and removeItem do nothing to the list
     * while it is still null, but they still post their events.
     */
    public ArrayList items;

    public MyLibraryCatalog(ServiceManager app)
    {
        this.app = app;
    }

    /**
     * Collects the ids of the issues currently in the catalog and the ids of statistics rows
     * already marked reported=1. It then deletes the statistics of each reported issue that no
     * longer has an item. getItems may trigger the first load of the list.
     */
    public static void removeReported(final MyLibraryCatalog c)
    {
        final HashSet<String> actualItemIds = new HashSet<String>();
        for (LibraryItem item : c.getItems())
            actualItemIds.add(item.getIssueId());
        final ArrayList<String> reportedIssueIds = new ArrayList<String>();
        // The open_time column is selected but not read here; only issue_id is used.
        final Cursor cursor = BaseDao.query(AppRoot.getInstance().dataStorage.getDatabase(),
                "my_library_stats",
                new String[] {
                        "issue_id",
                        "open_time" }, "reported=1", null,null);
        if (cursor != null) {
            try {
                int colIssueId = cursor.getColumnIndex("issue_id");
                while (cursor.moveToNext()) {
                    reportedIssueIds.add(cursor.getString(colIssueId));
                }
            } catch (Exception ex) {
                Logger2.error(ex);
            } finally {
                cursor.close();
            }

            // Deleting happens only after the cursor is closed, and only when the query returned a
            // cursor.
            for (String issueId : reportedIssueIds)
                if (!actualItemIds.contains(issueId))
                    MyLibraryStatsDbAdapter.deleteStatistics(issueId);
        }
    }

    /**
     * Edits the given list in place while iterating over copies of it, so removal never disturbs
     * an active iterator. The passes run in a fixed order: expired advice, then new items with a
     * bad clock or date, then advice that duplicates a regular title, then the per-title limit.
     * Each later pass sees only the items that earlier passes left, and at most one ChangeEvent is
     * posted at the end.
     */
    public static void prune(final ArrayList<LibraryItem> items)
    {
        if (items.isEmpty()) return;

        long now = System.currentTimeMillis();
        // The advice lifetime in days comes from the purchase_advice_expiration_period string
        // resource, parsed by DateFormats.parseDaysAgo.
        int advicePeriodDays = DateFormats.parseDaysAgo(14, AppRoot.getInstance().appContext.getString(R.string.purchase_advice_expiration_period));
        boolean expiryDisabled = AppRoot.getInstance().getAppConfiguration().getLibraryOptions().getExpiryDisabled();
        boolean needRaiseEvent = false;
        // A snapshot, because the loop below removes entries from items.
        final ArrayList<LibraryItem> itemsCopy = new ArrayList<LibraryItem>(items);

        // Delete expired advice
        for (LibraryItem item : itemsCopy)
            if (!item.preventCleanup && item.advice && !expiryDisabled)
            {
                // Advice counts as expired once publishDate has passed, or once it has a download
                // date and its issue date plus the advice period is in the past. For example, a
                // period of 14 days adds 14 * 86,400,000 = 1,209,600,000 ms. The 1000L keeps the
                // product in long arithmetic; in int it would overflow once the period passes 24
                // days.
                boolean expired = (item.publishDate != null && item.publishDate.getTime() < now);
                if (!expired && item.downloadDate != null && (item.getIssueDate().getTime() + 24 * 60 * 60 * 1000L * advicePeriodDays) < now)
                    expired = true;

                if (expired)
                {
                    item.delete();
                    items.remove(item);
                    needRaiseEvent = true;
                }
            }

        // Delete items with wrong publish date
        for (LibraryItem item : new ArrayList<LibraryItem>(items))
        {
            // Only items reporting isNew() are checked in this pass, and preventCleanup is not
            // consulted here.
            if (!item.isNew()) continue;

            // When expiry is disabled, new items are kept whatever their date. Otherwise a skewed
            // device clock deletes every new item, not only the expired ones.
            if (!expiryDisabled)
            {
                // Clock tampering
                boolean clockChanged = SyncTracker.isClockSkewed(AppRoot.getInstance().appContext);
                // Item expired by date
                boolean expired = item.publishDate.getTime() < now;
                if (clockChanged || expired)
                {
                    String message = "Deleting item because of clock: " + clockChanged + " expiration: " + expired;
                    Logger2.Channel channel = Logger2.channel;
                    channel.tag("MyLibraryCatalog");
                    channel.info(message);
                    item.delete();
                    items.remove(item);
                    needRaiseEvent = true;
                }
            }
        }

        // Delete advised items that we have regularly
        HashSet<String> ourCids = new HashSet<String>();
        // Gathers the cids of regular items, meaning items that are neither advice nor excluded;
        // excluded items do not protect advice of the same title.
        for (LibraryItem item : new ArrayList<LibraryItem>(items))
            if (!item.advice && !item.excluded)
                ourCids.add(item.getCid());

        // Advice for a title the user already has regularly is removed unless preventCleanup is
        // set. Unlike the first pass, this one ignores expiryDisabled.
        for (LibraryItem item : new ArrayList<LibraryItem>(items))
            if (!item.preventCleanup && item.advice && ourCids.contains(item.getCid()))
            {
                item.delete();
                items.remove(item);
                needRaiseEvent = true;
            }

        // Leave latest N issues if we exceeded limit
        if (!items.isEmpty())
        {
            // A limit of zero or less turns this pass off.
            int limit = AppRoot.getInstance().getUserSettings().getAutoCleanup();
            if (limit > 0)
            {
                // Groups the kept items by cid; each list holds at most limit entries.
                Hashtable<String, ArrayList<LibraryItem>> items2 = new Hashtable<String, ArrayList<LibraryItem>>();
                ArrayList<LibraryItem> sortedItems = new ArrayList<LibraryItem>(items);
                // Items are taken in ItemDateComparator order, so the first limit eligible items
                // of each cid are kept and the rest are deleted. For example, with a limit of 3
                // and 5 eligible items of one cid, the 4th and 5th in sorted order are deleted.
                // Items that are preventCleanup, advice or excluded are neither counted nor
                // deleted.
                Collections.sort(sortedItems, new ItemDateComparator());
                for (LibraryItem item : sortedItems)
                    if (!item.preventCleanup && !item.advice && !item.excluded)
                    {
                        ArrayList<LibraryItem> l = items2.get(item.getCid());
                        if (l == null)
                        {
                            l = new ArrayList<LibraryItem>();
                            items2.put(item.getCid(), l);
                        }
                        if (l.size() < limit)
                            l.add(item);
                        else
                        {
                            item.delete();
                            items.remove(item);
                            needRaiseEvent = true;
                        }
                    }
            }
        }

        // One event covers every deletion made by all four passes.
        if (needRaiseEvent)
            ServiceLocator.INSTANCE.post(new ChangeEvent());
    }

    /**
     * Appends under the write lock. The event is posted after the lock is released, so subscribers
     * can read the catalog right away.
     */
    public void addItem(LibraryItem newItem, boolean silent)
    {
        lock.writeLock().lock();
        try {
            if (items != null)
                items.add(newItem);
        } finally {
            lock.writeLock().unlock();
        }

        if (!silent)
            ServiceLocator.INSTANCE.post(new ChangeEvent());
    }

    /**
     * Removes by equals() under the write lock, and posts the event after releasing it unless
     * silent is set.
     */
    public void removeItem(LibraryItem item, boolean silent)
    {
        lock.writeLock().lock();
        try {
            if (items != null)
                items.remove(item);
        } finally {
            lock.writeLock().unlock();
        }

        if (!silent)
            ServiceLocator.INSTANCE.post(new ChangeEvent());
    }

    /**
     * Case-insensitive exact match on the issue id, returning the first hit or null. getItemList
     * may load the list from the database while the read lock is held.
     */
    public LibraryItem findByIssueId(String issueId)
    {
        lock.readLock().lock();
        try {
            ArrayList<LibraryItem> itemList = getItemList();
            if (itemList == null) return null;
            for (LibraryItem item : itemList)
                if (item.getIssueId().equalsIgnoreCase(issueId))
                    return item;
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Matches the first item whose lowercased issue id starts with the lowercased issueId followed
     * by the eight-digit day of date. For example, issueId "ab12" and a date give the prefix
     * "ab12" plus the eight digits. It returns null without locking when issueId is empty or date
     * is null.
     */
    public LibraryItem findByIssueIdAndDate(String issueId, Date date)
    {
        String s = null;
        if (!TextUtils.isEmpty(issueId) && date != null)
        {
            lock.readLock().lock();
            try {
                synchronized (dayFormat)
                {
                    s = issueId + dayFormat.format(date);
                }
                s = s.toLowerCase();

                ArrayList<LibraryItem> itemList = getItemList();
                if (itemList == null) return null;
                for (LibraryItem item : itemList)
                {
                    if (item.getIssueId().toLowerCase().startsWith(s))
                        return item;
                }
            } finally {
                lock.readLock().unlock();
            }
        }

        return null;
    }

    /**
     * Scans the snapshot from getItems, which has already taken and released the read lock, so no
     * lock is held here. Null entries are skipped.
     */
    public LibraryItem findByRowId(long rowId)
    {
        for (LibraryItem item : getItems())
            if (item != null && item.rowId == rowId)
                return item;
        return null;
    }

    /**
     * Case-sensitive prefix match returning the first hit. updateFromServer uses it with the first
     * 12 characters of an issue id to find the stored form of the same issue.
     */
    public LibraryItem findByIssuePrefix(String prefix)
    {
        lock.readLock().lock();

        try {

            for (LibraryItem item : getItemList())
                if (item.getIssueId().startsWith(prefix))
                    return item;

            return null;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Returns a new list of the items whose cid equals cid exactly. An empty or null cid yields an
     * empty list without taking the lock.
     */
    public ArrayList<LibraryItem> findByCid(String cid)
    {
        ArrayList<LibraryItem> newslist = new ArrayList<LibraryItem>();

        if (TextUtils.isEmpty(cid))
            return newslist;

        lock.readLock().lock();

        try {

            for (LibraryItem item : getItemList())
                if (item.getCid().equals(cid))
                    newslist.add(item);

            return newslist;

        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Returns a copy that is never null, so callers may iterate or change it without holding the
     * lock.
     */
    public ArrayList<LibraryItem> getItems()
    {
        lock.readLock().lock();

        try {
            ArrayList<LibraryItem> items = getItemList();
            if (items == null)
                items = new ArrayList<LibraryItem>(0);
            return new ArrayList<LibraryItem>(items);
        } finally {
            lock.readLock().unlock();
        }
    }

    public static volatile boolean loaded = false;

    /**
     * Checks twice: first without synchronization, then again under the monitor of lock, so only
     * one thread runs loadItems. ListLoadTask is queued on the common executor after the load. The
     * live list is returned, so callers that iterate it must hold the lock themselves.
     */
    public ArrayList<LibraryItem> getItemList()
    {
        if (items == null)
            synchronized (lock)
            {
                if (items == null) {
                    loadItems();
                    TaskExecutor.commonExecutor.execute(new ListLoadTask(this));
                }
            }
        return items;
    }

    /* Server synchronization */

    public synchronized boolean sync(Service service)
    {
        return updateFromServer(service, new ArrayList<LibraryItem>(), new ArrayList<LibraryItem>(),false /* send events */);
    }

    /**
     * The items and replaceItems lists are filled by the SAX listeners during the request, then
     * merged into the database and the catalog. The method returns false only when the request
     * throws, and even then whatever was parsed is still merged.
     */
    public synchronized boolean updateFromServer(Service service, ArrayList<LibraryItem> items, ArrayList<LibraryItem> replaceItems, boolean silent)
    {
        boolean result = true;

        BooleanHolder needRemoveReported = new BooleanHolder();
        ArrayList<String> reportedIssues = new ArrayList<String>();
        // Maps each random guid sent in the statistics XML back to its issue id, so
        // StatsStatusListener can match the server's open-reports-result entries.
        HashMap<UUID, String> guids = new HashMap<UUID, String>();

        ApiCall request = new ApiCall("get-messages", false);

        // Build statistics XML
        StringBuilder sbExtraXML = new StringBuilder();
        // Only statistics rows not yet reported (reported=0) are sent.
        final Cursor cursor = BaseDao.query(AppRoot.getInstance().dataStorage.getDatabase(),
                "my_library_stats",
                new String[] {
                        "issue_id",
                        "open_time" }, "reported=0", null,null);
        if (cursor != null) {
            try {
                // The print-reports wrapper is added only when unreported rows exist. Each row
                // becomes an open element with a fresh random guid, its issue id and its open
                // time.
                if (cursor.getCount() > 0) {
                    sbExtraXML.append("<print-reports>");
                    int colIssueId = cursor.getColumnIndex("issue_id");
                    int colOpenTime = cursor.getColumnIndex("open_time");
                    while (cursor.moveToNext()) {
                        String issueId = cursor.getString(colIssueId);
                        String openTime = cursor.getString(colOpenTime);
                        UUID randomGUID = UUID.randomUUID();
                        guids.put(randomGUID, issueId);
                        sbExtraXML.append("<open guid=\"" + randomGUID + "\" issueid=\"" + issueId + "\" datetime=\"" + openTime + "\" />");
                    }
                    sbExtraXML.append("</print-reports>");
                }
            } finally {
                cursor.close();
            }
        }

        // The thumbnail width is appended on every request, whether or not any statistics were
        // added.
        sbExtraXML.append("<thumbnail-width>768</thumbnail-width>");
        request.extraXml = sbExtraXML.toString();
        request.responseElement.getChild("open-reports-result").getChild("open").setStartElementListener(new StatsStatusListener(this, guids));

        // This holder's value field is set to the current time in milliseconds before it is given
        // to NewspaperListParser.
        BooleanHolder expired = new BooleanHolder();
        expired.value = System.currentTimeMillis();
        // The date pattern handed to the message parser for the dates in the response.
        SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

        Element message = request.responseElement.getChild("message");

        // Fires at the start of each message element and adds entries to items, replaceItems and
        // reportedIssues. The field listeners below share the needRemoveReported holder with it.
        message.setStartElementListener(new NewspaperListParser(expired, items, needRemoveReported, reportedIssues, replaceItems, parser, service));

        // Message fields
        message.getChild("issue-id").setEndTextElementListener(new IssueIdListener(needRemoveReported));
        message.getChild("title").setEndTextElementListener(new TitleListener(needRemoveReported));
        message.getChild("pages").setEndTextElementListener(new IntElementListener(needRemoveReported));
        message.getChild("enable-smart").setEndTextElementListener(new BoolElementListener(needRemoveReported));
        message.getChild("parent-name").setEndTextElementListener(new OwnerNameElementListener(needRemoveReported));
        message.getChild("supplement-name").setEndTextElementListener(new TitleElementListener(needRemoveReported));
        message.getChild("parent-cid").setEndTextElementListener(new SubtitleElementListener(needRemoveReported));
        message.getChild("country").setEndTextElementListener(new CodeElementListener(needRemoveReported));
        message.getChild("language").setEndTextElementListener(new ContentTextListener(needRemoveReported));
        message.getChild("sound-disabled").setEndTextElementListener(new NumberElementListener(needRemoveReported));
        message.getChild("smartflow-disabled").setEndTextElementListener(new ItemVisibleListener(needRemoveReported));
        message.getChild("bookmarks-restricted").setEndTextElementListener(new ItemFlagListenerE(needRemoveReported));
        message.getChild("page-printing-disabled").setEndTextElementListener(new ItemFlagListenerG(needRemoveReported));
        message.getChild("article-printing-disabled").setEndTextElementListener(new ItemFlagListenerI(needRemoveReported));
        message.getChild("comments-disabled").setEndTextElementListener(new ItemFlagListenerJ(needRemoveReported));
        message.getChild("article-email-sharing-disabled").setEndTextElementListener(new ItemFlagListenerK(needRemoveReported));
        message.getChild("diggit-disabled").setEndTextElementListener(new ItemFlagListenerM(needRemoveReported));
        message.getChild("delicious-disabled").setEndTextElementListener(new ItemFlagListener(needRemoveReported));
        message.getChild("facebook-disabled").setEndTextElementListener(new ItemFlagListenerD(needRemoveReported));
        message.getChild("twitter-disabled").setEndTextElementListener(new ItemFlagListenerF(needRemoveReported));
        message.getChild("livejournal-disabled").setEndTextElementListener(new ItemFlagListenerH(needRemoveReported));
        message.getChild("wordpress-disabled").setEndTextElementListener(new TextOrFlagListener(needRemoveReported, 0));
        message.getChild("evernote-disabled").setEndTextElementListener(new DateOrFlagListener(needRemoveReported, 0));
        message.getChild("instapaper-disabled").setEndTextElementListener(new ItemFlagListenerL(needRemoveReported));
        message.getChild("onenote-disabled").setEndTextElementListener(new ItemFlagListenerN(needRemoveReported));
        message.getChild("translation-disabled").setEndTextElementListener(new FlagOrEventListener(needRemoveReported, 0));
        message.getChild("translation-disabled-by-publisher").setEndTextElementListener(new ProductFlagListener(needRemoveReported));
        message.getChild("copy-article-disabled").setEndTextElementListener(new EditionFlagListener(needRemoveReported));
        message.getChild("vote").setEndTextElementListener(new ArchiveFlagListener(needRemoveReported));
        message.getChild("get-license-url3").setEndTextElementListener(new UrlBuilderListener(needRemoveReported, service));
        message.getChild("expiration-date").setEndTextElementListener(new DateListener(needRemoveReported));

        // Make request
        try {
            // The SAX callbacks registered above run while execute parses the response. The
            // reported ids are copied before being handed to SyncTask on the common executor,
            // because reportedIssues is cleared right after.
            request.execute(service, null);
            if (!reportedIssues.isEmpty()) {
                final ArrayList<String> _reportedIssues = new ArrayList<String>(reportedIssues);
                TaskExecutor.commonExecutor.execute(new SyncTask(service, _reportedIssues));
            }
        }
        catch (Throwable e) {
            Logger2.error(e);
            result = false;
        }

        reportedIssues.clear();

        boolean needRaiseEvent = false;

        if (!items.isEmpty())
        {
            needRaiseEvent = true;

            // New items are merged in ItemDateComparator order.
            Collections.sort(items, new ItemDateComparator());

            for (int i = 0; i < items.size(); i++)
            {
                LibraryItem item = items.get(i);

                // Update publication type and schedule
                Issue pp = AppRoot.getInstance().getBooksProvider().findIssue(service, item.getCid());
                if (pp != null)
                {
                    item.publicationType = pp.publicationType;
                    item.setSchedule(pp.schedule);
                    item.languageSupport = pp.languageSupported ? 1: 0;
                    item.backgroundColor = pp.imageBackgroundColor > 0 ? pp.imageBackgroundColor : 0;
                }

                // Matches the stored item by the first 12 characters of the issue id, so every
                // issue id here needs at least 12 characters or substring throws.
                LibraryItem og = findByIssuePrefix(item.issueId.substring(0, 12));
                if (og != null)
                {
                    // Only stored advice is replaced. The new item keeps the stored row id and
                    // message id, and the stored message date and sent time when they are
                    // positive. After the database update and cache deletion, the old object is
                    // swapped out of the live list. A stored non-advice item leaves the new one
                    // unmerged.
                    if (og.advice) {    // update advice by new data
                        item.rowId = og.rowId;
                        item.messageId = og.messageId;
                        if (og.messageDate > 0)
                            item.messageDate = og.messageDate;
                        if (og.sentTime > 0)
                            item.sentTime = og.sentTime;

                        MyLibraryItemDbAdapter.update(item);
                        item.deleteCache();
                        lock.writeLock().lock();
                        getItemList().remove(og);
                        getItemList().add(item);
                        lock.writeLock().unlock();
                    }
                }
                else {
                    // Insert new item
                    item.resolveCacheDir();
                    item.rowId = MyLibraryItemDbAdapter.insert(item);
                    item.deleteCache();
                    items.add(item);
                    lock.writeLock().lock();
                    getItemList().add(item);
                    lock.writeLock().unlock();
                }
            }
        }

        if (!replaceItems.isEmpty())
        {
            // Each replacement is matched by the same 12-character prefix, and an unmatched
            // replacement is ignored.
            Collections.sort(replaceItems, new ItemDateComparator());

            for (int i = 0; i < replaceItems.size(); i++)
            {
                LibraryItem item = replaceItems.get(i);

                LibraryItem og = findByIssuePrefix(item.issueId.substring(0, 12));
                if (og != null)
                {
                    // A different full issue id means the server sent a newer edition. The old
                    // item is deleted and the new one is inserted and added, keeping the old
                    // positive message date and sent time.
                    if (!og.getIssueId().equals(item.getIssueId()))
                    {
                        if (og.messageDate > 0)
                            item.messageDate = og.messageDate;
                        if (og.sentTime > 0)
                            item.sentTime = og.sentTime;
                        lock.writeLock().lock();
                        try {
                            og.delete();
                            item.rowId = MyLibraryItemDbAdapter.insert(item);
                            getItemList().add(item);
                        } finally {
                            lock.writeLock().unlock();
                        }
                    }
                    else {
                        // The same issue id means the stored item is re-armed rather than
                        // replaced: its sync state is reset, the layout file is removed and its
                        // state bits are cleared.
                        if (og.isSyncing())
                            og.resetState();

                        // Remove the layout file
                        og.getLayoutFile().delete();

                        // The mask ~9 clears the state bits of value 1 and 8 and leaves the
                        // others. For example, a state of 13 (binary 1101) becomes 4.
                        og.stateFlags.set(og.stateFlags.get() & ~9);
                        if (!og.isStopped())
                            og.setActive(true);
                    }

                    // An event is raised for every replacement that matched a stored item,
                    // whichever branch was taken.
                    needRaiseEvent = true;
                }
            }
        }

        // Ads are fetched and merged into every item while the write lock is held, so readers wait
        // for the whole merge. A failure is logged and the remaining steps still run.
        if (AppRoot.getInstance().getAppConfiguration().getAdvertisementSettings().isAdvertisementDisplayEnabled()) {
            lock.writeLock().lock();
            try {
                ArrayList<issues.Issue> ads = AdPlasticBagApi.fetchPlasticBagAds(AppRoot.getInstance().getServiceManager().getService(), getItemList());
                for (LibraryItem item : getItemList()) {
                    AdMerger.merge(ads, item);
                }
            } catch (Exception e) {
                Logger2.error(e);
            }
            lock.writeLock().unlock();
        }

        // Prune excessive issues
        if (needRaiseEvent)
            prune(new ArrayList<LibraryItem>(getItemList()));

        // RemovedItemsEvent goes out before ChangeEvent. The host listener is told only when
        // silent is false.
        if (needRaiseEvent)
        {
            if (!replaceItems.isEmpty())
                ServiceLocator.INSTANCE.post(new RemovedItemsEvent());
            ServiceLocator.INSTANCE.post(new ChangeEvent());
            if (!silent)
                AppRoot.getInstance().hostListener.onChanged(-1L);
        }

        return result;
    }

    /**
     * Reads every row of my_library_items and builds one item per row, choosing Document,
     * MyLibraryBook or LibraryItem from the stored publication type. It publishes the list to
     * this.items only after the cursor is closed, then fills in missing style properties.
     * getItemList calls it under the monitor of lock.
     */
    public void loadItems()
    {
        ThreadLocal dateFormat = MyLibraryItemDbAdapter.dayFormat;
        final Cursor c = BaseDao.query(AppRoot.getInstance().dataStorage.getDatabase(),
                "my_library_items",
                new String[] { "ROWID", "*" }, null, null,null);
        if (c == null) return;

        ArrayList<LibraryItem> items = new ArrayList<LibraryItem>();

        try
        {
            // Column indexes are looked up once rather than per row. An absent column gives -1,
            // which only width and height check for below.
            int colRowId = c.getColumnIndex("rowid");
            int colIssueId = c.getColumnIndex("issue_id");
            int colTitle = c.getColumnIndex("title");
            int colPagesCount = c.getColumnIndex("pages_count");
            int colEnableSmart = c.getColumnIndex("enable_smart");
            int colParentName = c.getColumnIndex("parent_name");
            int colCountry = c.getColumnIndex("country");
            int colLanguage = c.getColumnIndex("language");
            int colState = c.getColumnIndex("state");
            int colLicenseUrls = c.getColumnIndex("license_urls");
            int colCurrentPageNumber = c.getColumnIndex("current_page_number");
            int colCertificate = c.getColumnIndex("certificate");
            int colAdvice = c.getColumnIndex("advice");
            int colIsRightToLeft = c.getColumnIndex("is_right_to_left");
            int colMessageId = c.getColumnIndex("message_id");
            int colDownloadDate = c.getColumnIndex("download_date");
            int colExpirationDate = c.getColumnIndex("expiration_date");
            int colPreventCleanup = c.getColumnIndex("prevent_cleanup");
            int colServiceName = c.getColumnIndex("service_name");
            int colLayoutVersion = c.getColumnIndex("layout_version");
            int colLanguageSupport = c.getColumnIndex("language_support");
            int colSoundDisabled = c.getColumnIndex("sound_disabled");
            int colOpened = c.getColumnIndex("is_opened");
            int colSmartflowDisabled = c.getColumnIndex("is_smartflow_disabled");
            int colBookmarksRestricted = c.getColumnIndex("is_bookmarks_restricted");
            int colPagePrintingDisabled = c.getColumnIndex("is_page_printing_disabled");
            int colArticlePrintingDisabled = c.getColumnIndex("is_article_printing_disabled");
            int colCommentsDisabled = c.getColumnIndex("is_comments_disabled");
            int colArticleEmailSharingDisabled = c.getColumnIndex("is_article_email_sharing_disabled");
            int colDiggitDisabled = c.getColumnIndex("is_diggit_disabled");
            int colDeliciousDisabled = c.getColumnIndex("is_delicious_disabled");
            int colFacebookDisabled = c.getColumnIndex("is_facebook_disabled");
            int colTwitterDisabled = c.getColumnIndex("is_twitter_disabled");
            int colLiveJournalDisabled = c.getColumnIndex("is_livejournal_disabled");
            int colWordpressDisabled = c.getColumnIndex("is_wordpress_disabled");
            int colEvernoteDisabled = c.getColumnIndex("is_evernote_disabled");
            int colInstapaperDisabled = c.getColumnIndex("is_instapaper_disabled");
            int colOnenoteDisabled = c.getColumnIndex("is_onenote_disabled");
            int colTranslationDisabled = c.getColumnIndex("is_translation_disabled");
            int colTranslationDisabledByPublisher = c.getColumnIndex("is_translation_disabled_by_publisher");
            int colCopyArticleDisabled = c.getColumnIndex("is_copy_article_disabled");
            int colVoteDisabled = c.getColumnIndex("is_vote_disabled");
            int colEncType = c.getColumnIndex("enc_type");
            int colSupplementName = c.getColumnIndex("supplement_name");
            int colParentCid = c.getColumnIndex("parent_cid");
            int colBackgroundColor = c.getColumnIndex("background_color");
            int colWidth = c.getColumnIndex("width");
            int colHeight = c.getColumnIndex("height");
            int colMessageDate = c.getColumnIndex("message_date");
            int colExpungeVersion = c.getColumnIndex("expunge_version");
            int colSentTime = c.getColumnIndex("sent_time");
            int colPublicationType = c.getColumnIndex("mylibrary_type");
            int colBaseDir = c.getColumnIndex("base_dir");
            int colSchedule = c.getColumnIndex("schedule");
            int colDisableFeature1 = c.getColumnIndex("disable_feature1");
            int colAdditionalRawData = c.getColumnIndex("additional_raw_data");
            int colIsSampleContent = c.getColumnIndex("is_sample_content");
            int colRenewError = c.getColumnIndex("renew_error");

            while (c.moveToNext())
            {
                // The mylibrary_type value is used as an index into PublicationType.values(), so
                // the stored ordinals must stay in step with the enum's order.
                Issue.PublicationType pt = Issue.PublicationType.values()[c.getInt(colPublicationType)];
                LibraryItem item;
                if (pt == Issue.PublicationType.Document)
                    item = new Document(c.getString(colAdditionalRawData));
                else if (pt == Issue.PublicationType.Book)
                    item = new MyLibraryBook(c.getString(colAdditionalRawData));
                else
                    item = new LibraryItem();

                item.rowId = c.getLong(colRowId);
                item.issueId = c.getString(colIssueId);
                item.setTitle(c.getString(colTitle));
                item.pagesCount = c.getInt(colPagesCount);
                item.setEnableSmart(c.getInt(colEnableSmart) == 1);
                item.parentName = c.getString(colParentName);
                item.country = c.getString(colCountry);
                item.fallbackName = c.getString(colLanguage);
                item.stateFlags = new AtomicInteger(c.getInt(colState));

                // License URLs are stored newline-separated, and empty segments are skipped. For
                // example, "a\n\nb" yields two URLs.
                String _licenseUrls = c.getString(colLicenseUrls);
                if (!TextUtils.isEmpty(_licenseUrls))
                    for (String licenseUrl : _licenseUrls.split("\n"))
                        if (!TextUtils.isEmpty(licenseUrl))
                            item.licenseUrls.add(licenseUrl);

                item.downloadStatus = c.getInt(colCurrentPageNumber);
                item.certificate = c.getString(colCertificate);
                // The lock date comes from the statistics table, not from this row.
                item.lockDate = MyLibraryStatsDbAdapter.getLastOpenTime(item.issueId);  //get date from statistics table
                item.advice = c.getInt(colAdvice) == 1;
                item.rightToLeft = c.getInt(colIsRightToLeft) == 1;
                item.messageId = c.getLong(colMessageId);
                item.sentTime = c.getLong(colSentTime);
                try
                {
                    // An unparsable download date is logged and leaves downloadDate unset. prune
                    // reads that as never downloaded for the advice-period rule.
                    String dd = c.getString(colDownloadDate);
                    if (!TextUtils.isEmpty(dd))
                        item.downloadDate = ((SimpleDateFormat) MyLibraryItemDbAdapter.dayFormat.get()).parse(dd);
                }
                catch (Exception e)
                {
                    Logger2.error(e);
                }

                try
                {
                    // The expiration_date column fills publishDate, which prune compares with the
                    // current time.
                    String _expirationDate = c.getString(colExpirationDate);
                    if (!TextUtils.isEmpty(_expirationDate))
                        item.publishDate = MyLibraryItemDbAdapter.isoFormat.parse(_expirationDate);
                }
                catch (Exception e)
                {
                    Logger2.error(e);
                }
                item.preventCleanup = c.getInt(colPreventCleanup) == 1;
                item.setServiceName(c.getString(colServiceName));
                try
                {
                    // Each numeric text column is parsed separately, so one bad value only leaves
                    // its own field at its prior value.
                    item.soundDisabled = Integer.parseInt(c.getString(colSoundDisabled));
                }
                catch (NumberFormatException e)
                {
                    Logger2.error(e);
                }
                try
                {
                    item.languageSupport = Integer.parseInt(c.getString(colLanguageSupport));
                }
                catch (NumberFormatException e)
                {
                    Logger2.error(e);
                }
                try
                {
                    item.backgroundColor = Integer.parseInt(c.getString(colBackgroundColor));
                }
                catch (NumberFormatException e)
                {
                    Logger2.error(e);
                }
                try
                {
                    item.layoutVersion = Integer.parseInt(c.getString(colLayoutVersion));
                }
                catch (NumberFormatException e)
                {
                    // When the layout version cannot be parsed, items with smart mode enabled fall
                    // back to layout version 1.
                    Logger2.error(e);
                    if (item.getEnableSmart())
                        item.layoutVersion = 1;
                }
                item.setExpungeVersion(c.getString(colExpungeVersion));
                // An empty expunge version is normalized to "0".
                if (TextUtils.isEmpty(item.getExpungeVersion()))
                    item.setExpungeVersion("0");

                item.opened = c.getInt(colOpened) == 1;
                item.smartflowDisabled = c.getInt(colSmartflowDisabled) == 1;
                item.bookmarksRestricted = c.getInt(colBookmarksRestricted) == 1;
                item.pagePrintingDisabled = c.getInt(colPagePrintingDisabled) == 1;
                item.articlePrintingDisabled = c.getInt(colArticlePrintingDisabled) == 1;
                item.commentsDisabled = c.getInt(colCommentsDisabled) == 1;
                item.articleEmailSharingDisabled = c.getInt(colArticleEmailSharingDisabled) == 1;
                item.diggitDisabled = c.getInt(colDiggitDisabled) == 1;
                item.deliciousDisabled = c.getInt(colDeliciousDisabled) == 1;
                item.facebookDisabled = c.getInt(colFacebookDisabled) == 1;
                item.twitterDisabled = c.getInt(colTwitterDisabled) == 1;
                item.livejournalDisabled = c.getInt(colLiveJournalDisabled) == 1;
                item.wordpressDisabled = c.getInt(colWordpressDisabled) == 1;
                item.evernoteDisabled = c.getInt(colEvernoteDisabled) == 1;
                item.instapaperDisabled = c.getInt(colInstapaperDisabled) == 1;
                item.onenoteDisabled = c.getInt(colOnenoteDisabled) == 1;
                item.translationDisabled = c.getInt(colTranslationDisabled) == 1;
                item.translationDisabledByPublisher = c.getInt(colTranslationDisabledByPublisher) == 1;
                item.copyArticleDisabled = c.getInt(colCopyArticleDisabled) == 1;
                item.voteDisabled = c.getInt(colVoteDisabled) == 1;
                item.encType = c.getInt(colEncType);
                item.supplementName = c.getString(colSupplementName);
                item.parentCid = c.getString(colParentCid);
                item.disableFeature1 = c.getInt(colDisableFeature1);
                item.additionalRawData = c.getString(colAdditionalRawData);

                // Width and height are read only when those columns exist in the table.
                if (colWidth >= 0)
                    item.width = c.getInt(colWidth);
                if (colHeight >= 0)
                    item.height = c.getInt(colHeight);
                item.messageDate = c.getLong(colMessageDate);

                // A null or absent publication type is looked up from the books provider. A
                // NullPointerException during that lookup falls back to Newspaper, and an unknown
                // title leaves the field as it was.
                if (colPublicationType >= 0 && !c.isNull(colPublicationType))
                    item.publicationType = Issue.PublicationType.values()[c.getInt(colPublicationType)];
                else {
                    try
                    {
                        Issue pp = AppRoot.getInstance().getBooksProvider().findIssue(null, item.getCid());
                        if (pp != null)
                            item.publicationType = pp.publicationType;
                    }
                    catch (NullPointerException npe)
                    {
                        Logger2.error(npe);
                        item.publicationType = Issue.PublicationType.Newspaper;
                    }
                }

                String baseDir = c.getString(colBaseDir);
                // An empty base_dir leaves the cache directory null.
                item.cacheDir = TextUtils.isEmpty(baseDir) ? null : new File(baseDir);

                item.updateProgress(0, false);

                item.setSchedule(c.getString(colSchedule));


                // Fill in a missing size
                if (item.width <= 0 || item.height <= 0)
                {
                    PageRect size = Page.readSize(item);
                    if (size != null)
                    {
                        item.width = size.width;
                        item.height = size.height;
                        MyLibraryItemDbAdapter.updateSize(item);
                    }
                }
                item.sampleContent = c.getInt(colIsSampleContent) == 1;
                item.renewError = c.getInt(colRenewError) == 1;

                items.add(item);
            }
        }
        finally
        {
            c.close();
        }

        // The list is assigned only after every row is built, so threads that read items without
        // the lock see either null or a complete list.
        this.items = items;

        // Fill extended style properties
        for (LibraryItem item : items)
            if (item.languageSupport == -1 || item.backgroundColor == -1)
            {
                Issue pp = AppRoot.getInstance().getBooksProvider().findIssue(null, item.getCid());
                if (pp != null)
                {
                    item.languageSupport = pp.languageSupported ? 1: 0;
                    item.backgroundColor = pp.imageBackgroundColor > 0 ? pp.imageBackgroundColor : 0;
                    MyLibraryItemDbAdapter.update(item);
                }
            }
    }
}
