/*
 * Describes one publication issue, built from two JSON shapes, from XML attributes or from an id
 * string. The id string holds the year in its first four characters and a yyyyMMdd date in
 * characters 4 to 11, which the constructor, parseDate and getDateString read. Masthead image URLs
 * arrive later through MastheadsConsumer once the configuration emits. The library item and slug
 * are looked up lazily and cached in fields.
 */
package app.article2;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.di5.AppRoot;
import app.downloads.UrlBuilder;
import app.library.LibraryItem;
import articles2.ConfigLoader;
import json.JsonUtils;
import app.logging.Logger2;

public class Issue {
    public String id;
    public String colorImageUrl;
    public String whiteImageUrl;
    public int version;
    public String slug;
    public String year, title;
    public Date date;
    public String language;
    @Deprecated
    public LibraryItem cachedIssueInfo;

    public Issue() {
    }

    /**
     * Objects with issueVer or version use the nested newspaper object and build the id from cid
     * and date; all others read id, title and cid directly.
     */
    public static Issue fromJson(JsonObject jsonObject) {

        if (jsonObject.isJsonNull()) {
            return null;
        }
        Issue issue = null;
        if (jsonObject.has("issueVer") || jsonObject.has("version")) {
            JsonObject newspaper = JsonUtils.getJsonObject("newspaper", jsonObject);
            String title = JsonUtils.optString(newspaper, "name", (String) null);
            String date = JsonUtils.optString(jsonObject, "date", (String) null);
            String cid = JsonUtils.optString(newspaper, "cid", (String) null);
            if (jsonObject.has("issueVer")) {
                JsonUtils.optInt(jsonObject, "issueVer", 0);
            } else if (jsonObject.has("version")) {
                JsonUtils.optInt(jsonObject, "version", 0);
            }
            // The timestamp is reduced to yyyyMMdd, e.g. 2020-03-05T10:00:00 becomes 20200305; on
            // a parse failure the original string goes into the id.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            try {
                Date parsedDate = inputFormat.parse(date);
                if (parsedDate != null) {
                    date = outputFormat.format(parsedDate);
                }
            } catch (Exception ignore) {
            } // NOSONAR

            // The id joins cid, the date, the two fixed digit strings and 0 padded to 00.
            String id = String.format(Locale.US, "%s%s%s%02d%s", cid, date, "000000", 0, "001001");
            issue = new Issue(id, title);
            issue.slug = JsonUtils.getString(jsonObject, (String) null, "slugs.newspaper");
            JsonObject mastheads = JsonUtils.getObject(newspaper, "Mastheads", "mastheads");
            if (mastheads != null) {
                // The subscription sets the image URLs only when the configuration first emits, so
                // the returned issue can lack them at first.
                ConfigLoader.Companion.getSubject().firstElement().subscribe(new MastheadsConsumer(mastheads, issue));
            }
        } else {
            String id = JsonUtils.getString(jsonObject, (String) null, "id", "Id");
            String title = JsonUtils.getString(jsonObject, (String) null, "title", "Title");
            String cid = JsonUtils.getString(jsonObject, (String) null, "cid", "CID");
            issue = new Issue(id, title);
            // Overwrites the year the constructor took from the id with the cid value.
            issue.year = cid;
            issue.language = JsonUtils.getString(jsonObject, (String) null, "Language", "language");
            JsonObject mastheads = JsonUtils.getObject(jsonObject,
                    "Mastheads",
                    "mastheads");
            if (mastheads != null) {
                ConfigLoader.Companion.getSubject().firstElement().subscribe(new MastheadsConsumer(mastheads, issue));
            }
        }

        return issue;
    }

    public Issue(String id, int version, String title, String language) {
        this(id, title);
        this.language = language;
        this.version = version;
    }

    /**
     * Stores the second argument as title; year is the id's first four characters, so a non-empty
     * id needs at least four, and date stays null when parsing fails.
     */
    public Issue(String id, String cid) {
        this.id = id;
        this.title = cid;
        this.year = !TextUtils.isEmpty(id) ? id.substring(0, 4) : null;
        this.date = parseDate(id);
    }

    /**
     * Needs at least 12 characters; characters 4 to 11 parse as yyyyMMdd, e.g. xxxx20200305 gives
     * 5 March 2020. Failures are logged and return null.
     */
    public static Date parseDate(String issueId) {
        String dateStr = null;
        if (!TextUtils.isEmpty(issueId) && issueId.length() > 11) {
            dateStr = issueId.substring(4, 12);
        }

        if (!TextUtils.isEmpty(dateStr)) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
                return dateFormat.parse(dateStr);
            } catch (Throwable ignore) {
                Logger2.log(ignore);
            } // NOSONAR
        }

        return null;
    }

    public String getYear() {
        return year;
    }

    public String getColorImageUrlForHeight(int imageHeight) {
        // Appends the height as a second query parameter, since MastheadsConsumer builds these
        // URLs ending in ?encoding=png.
        return hasColorImage() ? colorImageUrl + "&height=" + imageHeight : null;
    }

    public boolean hasColorImage() {
        // The literal text null counts as no image, as does a null field.
        return colorImageUrl != null && !colorImageUrl.equals("null");
    }

    public Date getDate() {
        return date;
    }

    public String getDateString() {
        // Requires an id of at least 12 characters; a shorter one makes substring throw.
        return id.substring(4, 12);
    }

    public String getId() {
        return id;
    }

    public LibraryItem getIssueInfo() {
        // Looks the item up by issue id once; when none is found, a placeholder with that id is
        // flagged created and cached, so later calls skip the lookup.
        if (cachedIssueInfo == null) {
            LibraryItem item = AppRoot.getInstance().getMedia().findByIssueId(id);
            cachedIssueInfo = item;
        }
        if (cachedIssueInfo == null) {
            cachedIssueInfo = new LibraryItem();
            cachedIssueInfo.issueId = id;
            cachedIssueInfo.created = true;
        }
        return cachedIssueInfo;
    }

    public String getUrlForService(int height, Service service) {
        return buildUrlForService(height, service);
    }

    public String buildUrlForService(int height, Service service) {
        return new UrlBuilder().build(new PageRequestProvider(this, service, height));
    }

    public String getSlug() {
        // Starts from the year field and replaces it with the alias of a catalog issue found for
        // that year; the result is cached.
        if (slug == null) {
            slug = getYear();
            com.evsanor.pressreader.android.core.catalog.Issue issue = AppRoot.getInstance().getBooksProvider().findIssue(null, getYear());
            if (issue != null) {
                slug = issue.getAlias();
            }
        }
        return slug;
    }

    public String getCid() {
        return title;
    }

    public String formatDate(String format, Locale locale) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, locale);
        // Requires date to be set.
        return simpleDateFormat.format(date);
    }

    public int getVersion() {
        return version;
    }

    public String getWhiteImageUrlForHeight(int imageHeight) {
        return hasWhiteImage() ? whiteImageUrl + "&height=" + imageHeight : null;
    }

    public boolean hasWhiteImage() {
        return whiteImageUrl != null && !whiteImageUrl.equals("null");
    }
}
