/*
 * Holds one catalog title or issue as a mutable record of public fields, and derives views from
 * them. These views are a diacritic-stripped search title, a cached sort name, the newest date and
 * highest version across child issues, and the services merged from the title and its supplements.
 * Identity rests on cid and issue date alone, and equals and hashCode both use only that pair.
 * Static helpers build an issue from a document response and map a schedule string to a
 * BundlePeriod. getSupplements and getSortName fill their fields on first call, so reading them
 * changes the object.
 */
package com.evsanor.pressreader.android.core.catalog;

import timber.log.Timber;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.theborneopost.android.R;

import app.downloads.BundlePeriod;
import app.downloads.Newspaper;

import app.di5.AppRoot;

import featured.dto.DocumentResponse;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import app.catalog3.CacheEntry;
import app.catalog3.Category;
import app.catalog3.Country;
import app.catalog3.CoverImage;
import app.catalog3.Language;

public final class Issue extends CacheEntry implements Cloneable, Newspaper {
    /**
     * After NFKD decomposition, removing these marks leaves the base letters, e.g. "é" splits into
     * "e" plus a combining accent and becomes "e".
     */
    public static final Pattern COMBINING_MARKS = Pattern.compile("[\\p{InCombiningDiacriticalMarks}+]");
    /**
     * Seven weekday slots starting with Sunday, each either that day's letter (either case) or
     * '-', e.g. "SMTWTF-" or "-M-W-F-"; flag 32 is Pattern.DOTALL, so any trailing text is also
     * accepted.
     */
    public static final Pattern SCHEDULE_PATTERN = Pattern.compile("[Ss-][Mm-][Tt-][Ww-][Tt-][Ff-][Ss-].*", 32);
    /** A subtitle that is itself a numeric date (e.g. 12/13/2026, 2026-12-13). */
    public static final Pattern DATE_SUBTITLE_PATTERN = Pattern.compile("\\d{1,4}[-./]\\d{1,2}[-./]\\d{1,4}");
    /**
     * getAlias falls back to cid while this is null.
     */
    public String alias;
    public String alternateCid;
    /** The title id of the web purchase pages; no catalog response fills it, so it stays null. */
    public String titleId;
    public Country country;
    /**
     * Null until getSupplements creates an empty list; getServices walks it recursively.
     */
    public List<Issue> supplements;
    /**
     * hasSupplements reads this count and not the supplements list, so it has to be set on its
     * own.
     */
    public int supplementCount;
    public boolean hidden;
    /**
     * A type of 1 makes isRadioSupported return false regardless of the radio flags.
     */
    public int type;
    public boolean paid;
    public boolean active;
    public String region;
    public Date issueDate;
    public Date publishDate;
    public int rank;
    public String languageCode;
    public long size;
    public String thumbnailUrl;
    public int pageCount;
    public ArrayList pages;
    public ArrayList articles;
    public int radioCount;
    public Integer sortOrder;
    public boolean free;
    public boolean premium;
    public boolean radioSupported;
    public boolean featured;
    public boolean online;
    public String sourceUrl;
    public boolean enabled;
    public boolean visible = true;
    public Issue parent;
    public String schedule;
    public String logoUrl;
    public String title;
    /**
     * Filled lazily by getSortName and never recomputed afterwards.
     */
    public String sortName;
    public int version;
    public int issueVersion;
    public boolean enableSmart;
    /**
     * Together with issueDate, the only field that equals and hashCode use.
     */
    public String cid;
    public CoverImage coverImage;
    /** The document's path on the portal (document thumbnails are keyed by it), or null. */
    public String documentPath;
    /** The night edition of this issue, or null. */
    public Issue nightEdition;
    public int revision;
    public String editionName;
    public boolean locked;
    public String displayTitle;
    public String documentId;
    public Language language;
    public String subtitle;
    public ArrayList sections;
    public PublicationType publicationType = PublicationType.Newspaper;
    public String expungeVersion = "";
    public DocumentResponse.DocumentInfo documentInfo;
    public int position;
    public ArrayList layouts;
    /**
     * Child issues read by getLatestDate and getMaxVersion; the field is final and never null, so
     * callers add to it rather than replace it.
     */
    public final ArrayList children = new ArrayList<>();
    public long serviceId;
    public int index;
    public Integer featuredIndex;
    public Date activationDate;
    public int layoutVersion;
    public int width;
    public int height;
    public int previewWidth;
    public int previewHeight;
    public int radioDisabled;
    public boolean readingAllowed;
    public boolean printingAllowed;
    public boolean exportAllowed;
    public boolean rightToLeft;
    /** Cids of the titles this one is a supplement of; null when it has none. */
    public ArrayList<String> parentCids;
    public ArrayList<Category> categories;
    public ArrayList<Country> countries;
    public ArrayList<Category> regions;
    public int rate;
    public int imageBackgroundColor;
    public String media;
    public boolean favorite;
    public boolean subscribed;
    public String countryIsoCode;
    public String languageIsoCode;
    public boolean languageSupported;
    public String parentName;
    public String supplementName;
    public String regionalParentCid;
    public String regionalParentName;

    /**
     * Publication kinds; Newspaper is both the field default and the fallback of parse.
     */
    public enum PublicationType implements NewspaperFilter.PublicationKind {
        Newspaper,
        Magazine,
        Book,
        Document,
        Puzzle;

        /**
         * The match ignores case, and null or unknown text gives Newspaper, e.g. "BOOK" gives Book
         * and "Comic" gives Newspaper.
         */
        public static PublicationType parse(String type) {
            if ("Magazine".equalsIgnoreCase(type)) {
                return Magazine;
            }
            if ("Book".equalsIgnoreCase(type)) {
                return Book;
            }
            if ("Document".equalsIgnoreCase(type)) {
                return Document;
            }
            if ("Puzzle".equalsIgnoreCase(type)) {
                return Puzzle;
            }
            return Newspaper;
        }

        /**
         * Reads its string through the AppRoot singleton's application context, so the app must
         * already be initialised.
         */
        public String getLocalizedName() {
            switch (this) {
                case Magazine:
                    return AppRoot.getInstance().appContext.getResources().getString(R.string.magazines);
                case Book:
                    return AppRoot.getInstance().appContext.getResources().getString(R.string.books);
                case Document:
                    return AppRoot.getInstance().appContext.getResources().getString(R.string.documents);
                case Puzzle:
                    return AppRoot.getInstance().appContext.getResources().getString(R.string.puzzles);
                default:
                    return AppRoot.getInstance().appContext.getResources().getString(R.string.newspapers);
            }
        }

        public String getAnalyticsName() {
            switch (this) {
                case Magazine:
                    return "magazine";
                case Book:
                    return "book";
                case Document:
                    return "document";
                case Puzzle:
                    return "";
                default:
                    return "newspaper";
            }
        }
    }

    /**
     * Only id, title, document id (the document's data id) and the info itself are copied; every
     * other field keeps its default.
     */
    public static Issue fromDocument(DocumentResponse.DocumentInfo documentInfo) {
        Issue issue = new Issue();
        // With no issue date set, equals treats any two documents with the same id as the same
        // issue.
        issue.cid = String.valueOf(documentInfo.id);
        issue.title = documentInfo.title;
        issue.publicationType = PublicationType.Document;
        issue.documentId = documentInfo.dataId;
        issue.documentInfo = documentInfo;
        return issue;
    }

    /**
     * Exact case-insensitive names are tried first (daily, weekly, biweekly, monthly and so on).
     * Otherwise the text is read as a weekday mask, optionally followed by a period word. Null,
     * empty or unrecognised text returns null.
     */
    public static BundlePeriod parseSchedule(String schedule) {
        if (schedule == null || schedule.length() <= 0) {
            return null;
        }
        String scheduleLower = schedule.toLowerCase(Locale.US);
        if ("daily".equals(scheduleLower) || "smtwsfs".equals(scheduleLower)) {
            return BundlePeriod.Daily;
        }
        if ("weekly".equals(scheduleLower)) {
            return BundlePeriod.Weekly;
        }
        if ("biweekly".equals(scheduleLower) || "bi-weekly".equals(scheduleLower) || "fortnightly".equals(scheduleLower) || "smtwtfsbiweekly".equals(scheduleLower)) {
            return BundlePeriod.BiWeekly;
        }
        if ("monthly".equals(scheduleLower)) {
            return BundlePeriod.Monthly;
        }
        if ("bimonthly".equals(scheduleLower) || "bi-monthly".equals(scheduleLower)) {
            return BundlePeriod.BiMonthly;
        }
        if ("quarterly".equals(scheduleLower)) {
            return BundlePeriod.Quarterly;
        }
        if ("semiannual".equals(scheduleLower) || "semi annual".equals(scheduleLower) || "semi-annual".equals(scheduleLower)) {
            return BundlePeriod.HalfYearly;
        }
        if ("annual".equals(scheduleLower)) {
            return BundlePeriod.Yearly;
        }
        if ("biannual".equals(scheduleLower) || "bi-annual".equals(scheduleLower)) {
            return BundlePeriod.BiYearly;
        }
        if ("irregular".equals(scheduleLower)) {
            return BundlePeriod.Irregular;
        }
        if ("oneoff".equals(scheduleLower) || "one-off".equals(scheduleLower)) {
            return BundlePeriod.OneOff;
        }
        // The first seven characters are removed and the rest is parsed recursively; each call
        // shortens the text by at least those seven characters, so the recursion ends. A result
        // declared after Weekly in BundlePeriod is returned as is.
        if (schedule.length() >= 7) {
            String weekdays = schedule.substring(0, 7);
            BundlePeriod p = parseSchedule(schedule.replace(weekdays, "").trim());
            if (p != null && p.ordinal() > BundlePeriod.Weekly.ordinal()) {
                return p;
            }
            // Counts the non-dash slots of the mask: one day gives Weekly and five or more give
            // Daily, e.g. "SMTWTF-" (six days) gives Daily and "-M-----" gives Weekly. Two to four
            // days, or an all-dash mask, return null.
            if (SCHEDULE_PATTERN.matcher(weekdays).matches()) {
                BundlePeriod period = null;
                int publishDays = 0;
                for (int i = 0; i < Math.min(7, weekdays.length()); i++) {
                    if (weekdays.charAt(i) != '-') {
                        publishDays++;
                    }
                }
                if (publishDays == 1) {
                    return BundlePeriod.Weekly;
                }
                if (publishDays >= 5) {
                    return BundlePeriod.Daily;
                }
                return period;
            }
        }
        return null;
    }

    /**
     * Title must be non-null, since Normalizer rejects null. The title is added only in stripped
     * form and only when NFKD changes it. The subtitle is always added, followed by its stripped
     * form when that differs. E.g. title "Café", subtitle "Édition" gives "Cafe Édition Edition",
     * while a plain ASCII title adds nothing.
     */
    public final String getSearchTitle() {
        String normText;
        StringBuilder sb = new StringBuilder();
        normText = Normalizer.normalize(this.title, Normalizer.Form.NFKD);
        if (!this.title.equals(normText)) {
            sb.append(COMBINING_MARKS.matcher(normText).replaceAll(""));
        }
        if (!TextUtils.isEmpty(this.subtitle)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(this.subtitle);
            normText = Normalizer.normalize(this.subtitle, Normalizer.Form.NFKD);
            if (!this.subtitle.equals(normText)) {
                sb.append(" ");
                sb.append(COMBINING_MARKS.matcher(normText).replaceAll(""));
            }
        }
        return sb.toString();
    }

    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            Timber.e(e);
            return null;
        }
    }

    /** The masthead images of the title: the ids of its cover image. */
    public final CoverImage getMasthead() {
        return this.coverImage;
    }

    public final void setMasthead(CoverImage masthead) {
        this.coverImage = masthead;
    }

    /**
     * Returns the same coverImage as getMasthead, so setMasthead also changes the cover.
     */
    public final CoverImage getCover() {
        return this.coverImage;
    }

    /**
     * Same value as getIssueDate.
     */
    public final Date getDate() {
        return this.issueDate;
    }

    public final String getName() {
        return this.title;
    }

    public final boolean isRightToLeft() {
        return this.rightToLeft;
    }

    @Override
    public final boolean getEnableSmart() {
        return this.enableSmart;
    }

    @Override
    public final String getExpungeVersion() {
        return this.expungeVersion;
    }

    @Override
    public final Date getIssueDate() {
        return this.issueDate;
    }

    /**
     * Starts from this issue's date and keeps the newest child date. A null current date is taken
     * over by the next child's date even when that one is also null. E.g. own date null, children
     * [null, d2] gives d2. Returns null only if every date involved is null.
     */
    public final Date getLatestDate() {
        Date date = this.issueDate;
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            Issue issue = (Issue) it.next();
            if (date == null || (issue.issueDate != null && issue.issueDate.compareTo(date) > 0)) {
                date = issue.issueDate;
            }
        }
        return date;
    }

    /**
     * With no children this is just this.version.
     */
    public final int getMaxVersion() {
        int version = this.version;
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            version = Math.max(version, ((Issue) it.next()).version);
        }
        return version;
    }

    @Override
    public final String getSchedule() {
        return this.schedule;
    }

    /**
     * Null when serviceId matches no service known to the service manager.
     */
    @Override
    public final String getServiceName() {
        Service service = AppRoot.getInstance().getServiceManager().findService(this.serviceId);
        return service != null ? service.getName() : null;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    /**
     * Two issues are equal when both cid and issueDate match, and null matches null; every other
     * field is ignored.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Issue other = (Issue) obj;
        if (Objects.equals(this.issueDate, other.issueDate) && Objects.equals(this.cid, other.cid)) {
            return true;
        }
        return false;
    }

    /**
     * The returned list is the live field, so additions through it persist.
     */
    public final List<Issue> getSupplements() {
        if (this.supplements == null) {
            this.supplements = new ArrayList<>();
        }
        return this.supplements;
    }

    /**
     * Merges services by name from this issue's serviceId and, recursively, from every supplement;
     * a later service with the same name replaces an earlier one. Supplements must not lead back
     * to this issue, or the recursion never ends. The order of the result follows the Hashtable.
     */
    public final ArrayList getServices() {
        Hashtable<String, Service> servicesDic = new Hashtable<>();
        Service service = AppRoot.getInstance().getServiceManager().findService(this.serviceId);
        if (service != null) {
            servicesDic.put(service.getName(), service);
        }
        List<Issue> list = this.supplements;
        if (list != null && !list.isEmpty()) {
            for (Issue c : this.supplements) {
                Iterator it = c.getServices().iterator();
                while (it.hasNext()) {
                    Service s = (Service) it.next();
                    servicesDic.put(s.getName(), s);
                }
            }
        }
        return new ArrayList<>(servicesDic.values());
    }

    @Override
    public final boolean hasSupplements() {
        return this.supplementCount > 0;
    }

    /**
     * Combines the same two fields as equals, so equal issues share a hash, e.g. cid null and date
     * null give 31 * 31 = 961.
     */
    @Override
    public final int hashCode() {
        String cid = this.cid;
        int result = 31 + (cid == null ? 0 : cid.hashCode());
        Date date = this.issueDate;
        return (result * 31) + (date != null ? date.hashCode() : 0);
    }

    public final String getAlias() {
        String alias = this.alias;
        if (alias != null) {
            return alias;
        }
        return this.cid;
    }

    @Override
    public final int getIssueVersion() {
        return this.issueVersion;
    }

    @Override
    public final boolean isFree() {
        return this.free;
    }

    /**
     * True only when type is not 1, radioSupported is set and radioCount is positive.
     */
    @Override
    public final boolean isRadioSupported() {
        boolean supported;
        if (this.type == 1 || !this.radioSupported || this.radioCount <= 0) {
            supported = false;
        } else {
            supported = true;
        }
        return supported;
    }

    @Override
    public final boolean isSponsored() {
        return false;
    }

    /**
     * Strips one leading "The " (case-sensitive) and trims, e.g. "The Times" gives "Times". The
     * result stays null while the title is empty, and is not refreshed if the title changes later.
     */
    public final String getSortName() {
        if (this.sortName == null && !TextUtils.isEmpty(this.title)) {
            this.sortName = this.title.replaceFirst("^The ", "").trim();
        }
        return this.sortName;
    }

    /**
     * True only when alternateCid is non-empty and differs from cid; XOR with true negates equals.
     * cid must be non-null whenever alternateCid is set.
     */
    public final boolean hasAlternateCid() {
        if (TextUtils.isEmpty(this.alternateCid)) {
            return false;
        }
        return true ^ this.cid.equals(this.alternateCid);
    }

    /**
     * Gives the title plus a trailing space, e.g. "Daily News ", and falls back to the superclass
     * text when the title is empty.
     */
    @Override
    public final String toString() {
        StringBuilder issueDesc = new StringBuilder();
        if (!TextUtils.isEmpty(this.title)) {
            issueDesc.append(this.title + " ");
        }
        if (issueDesc.length() > 0) {
            return issueDesc.toString();
        }
        return super.toString();
    }

    /** The issue's key: the cid followed by the issue date as yyyyMMdd, as pending orders name it. */
    public final String getKey() {
        Date date = getIssueDate();
        // A new US-locale formatter on each call keeps the digits ASCII and shares no
        // SimpleDateFormat between threads. A null date leaves just the cid, and a null cid
        // becomes the text "null".
        return cid + (date == null ? "" : new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(date));
    }

    public final String getCid() {
        return this.cid;
    }

    /** The title shown in place of the plain title: the display title, null when the issue has none. */
    public final String getAltTitle() {
        return this.displayTitle;
    }

    /** The page size of the issue: its width and height as the thumbnail gave them. */
    public final int getPageWidth() {
        return this.width;
    }

    public final int getPageHeight() {
        return this.height;
    }

    @Override
    public final String getPreviewUrl() {
        return null;
    }
}
