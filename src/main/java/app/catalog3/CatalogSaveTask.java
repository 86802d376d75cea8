/*
 * Turns a parsed catalog XML tree into Issue objects plus country, category, region, group and
 * featured-title collections, then rewrites the current service's stored catalog inside one
 * database transaction. call() walks the root's children and fills the collections handed to the
 * constructor in place, merges locally stored dates and versions into titles whose cid matches a
 * stored row, and then deletes and reinserts everything. Element order matters, because country
 * lookups and category deduplication depend on what earlier elements already put into the shared
 * maps. The same newspaper list is returned whether or not the database write succeeds.
 */
package app.catalog3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Issue;

import app.xml.XmlNode;

import app.db2.BaseDao;
import app.db2.CategoryDao;
import app.db2.CountryDao;
import app.db2.NewspaperProvider;
import app.db2.NewspaperSupplementDao;
import app.di5.AppRoot;

import app.util.XmlUtils;

import app.logging.Logger2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class CatalogSaveTask implements Callable<List<Issue>> {

    public final CategoryParser parser;
    public final XmlNode root;
    /**
     * Lowercased cid to its zero-based position in the FeaturedTitles text.
     */
    public final HashMap featuredTitles;
    /**
     * Categories keyed by their name attribute; the first occurrence of a name wins.
     */
    public final HashMap categories;
    public final List groups;
    /**
     * Countries keyed by the raw ISOCode attribute, or looked up by the iso attribute in
     * basecontent-countries.
     */
    public final HashMap countries;
    /**
     * Region categories keyed by name and shared across countries, so one region name under two
     * countries maps to a single Category.
     */
    public final HashMap regions;
    public final List newspapers;

    /**
     * The collections are stored by reference, so the caller sees everything call() adds to them.
     */
    public CatalogSaveTask(CategoryParser parser,
                           XmlNode root,
                           HashMap featuredTitles,
                           HashMap categories,
                           ArrayList groups,
                           HashMap countries,
                           HashMap regions,
                           LinkedList newspapers) {
        this.parser = parser;
        this.root = root;
        this.featuredTitles = featuredTitles;
        this.categories = categories;
        this.groups = groups;
        this.countries = countries;
        this.regions = regions;
        this.newspapers = newspapers;
    }

    @Override
    public final List<Issue> call() {

        Service service = this.parser.getService();
        XmlNode docRoot = this.root;
        HashMap featuredTitles = this.featuredTitles;
        HashMap categories = this.categories;
        List groups = this.groups;
        HashMap countries = this.countries;
        HashMap regions = this.regions;
        List<Issue> newspapers = this.newspapers;

        if(docRoot != null) {
            // Counts only newspaper elements, in document order, and becomes each Issue's index.
            int newsId = 0;
            for(XmlNode rootChild : docRoot.children) {

                switch (rootChild.name) {
                    case "categories":
                    case "basecontent-categories":
                        parser.parseCategories(categories, rootChild, null);
                        break;
                    case "basecontent-countries":
                        // Only countries already in the map at this point get regions, so
                        // countries that later newspaper elements add are not matched here.
                        for (XmlNode nod : rootChild.children) {
                            Country country = (Country) countries.get(nod.getAttribute("iso"));
                            if (country != null) {
                                Category category = new Category(country.isoCode, country.isoCode);
                                parser.parseCategories(regions, nod, category);
                            }
                        }
                        break;
                    case "newspaper":
                        long serviceId = service.id;

                        Issue newspaper = new Issue();
                        newspaper.serviceId = serviceId;
                        // Lowercasing with Locale.US keeps cid comparisons against featuredTitles,
                        // the stored rows and group ids consistent, independent of the device
                        // locale's case rules.
                        newspaper.cid = rootChild.getAttribute("cid").toLowerCase(Locale.US);
                        newspaper.title = rootChild.getAttribute("title");
                        newspaper.parentName = rootChild.getAttribute("parent-name");
                        newspaper.readingAllowed = XmlUtils.parseBoolean(rootChild.getAttribute("reading-allowed"));
                        newspaper.printingAllowed = XmlUtils.parseBoolean(rootChild.getAttribute("printing-allowed"));
                        newspaper.exportAllowed = XmlUtils.parseBoolean(rootChild.getAttribute("export-allowed"));
                        newspaper.enableSmart = XmlUtils.parseBoolean(rootChild.getAttribute("enable-smart"));
                        newspaper.imageBackgroundColor = XmlUtils.parseInt(16, -1, rootChild.getAttribute("image-background-color"));
                        newspaper.media = rootChild.getAttribute("media");
                        newspaper.rightToLeft = XmlUtils.parseBoolean(rootChild.getAttribute("is-right-to-left"));
                        newspaper.rate = XmlUtils.parseInt(10, 0, rootChild.getAttribute("rate"));
                        newspaper.supplementName = rootChild.getAttribute("supplement-name");
                        newspaper.schedule = rootChild.getAttribute("schedule");
                        newspaper.subscribed = XmlUtils.parseBoolean(rootChild.getAttribute("subscribed"));
                        newspaper.countryIsoCode = rootChild.getAttribute("countryISOCode");
                        newspaper.language = new Language(rootChild.getAttribute("language"), rootChild.getAttribute("languageISOCode"));
                        newspaper.languageIsoCode = rootChild.getAttribute("languageISOCode");
                        newspaper.favorite = XmlUtils.parseBoolean(rootChild.getAttribute("is-favorite"));
                        newspaper.free = XmlUtils.parseBoolean(rootChild.getAttribute("is-free"));
                        newspaper.alternateCid = rootChild.getAttribute("parent-cid").toLowerCase(Locale.US);
                        newspaper.languageSupported = XmlUtils.parseBoolean(rootChild.getAttribute("is-language-supported"));
                        newspaper.publicationType = Issue.PublicationType.parse(XmlUtils.getAttribute(rootChild, "type", Issue.PublicationType.Newspaper.name()));
                        newspaper.previewWidth = XmlUtils.parseInt(10, 0, rootChild.getAttribute("preview-width"));
                        newspaper.previewHeight = XmlUtils.parseInt(10, 0, rootChild.getAttribute("preview-height"));
                        newspaper.regionalParentCid = rootChild.getAttribute("regional-parent-cid");
                        newspaper.regionalParentName = rootChild.getAttribute("regional-parent-name");
                        newspaper.subtitle = rootChild.getAttribute("alternative-names");
                        newspaper.alias = rootChild.getAttribute("slug");

                        newspapers.add(newspaper);

                        // The index is taken before the increment, so the first newspaper gets 0
                        // and the third gets 2.
                        newspaper.index = newsId++;

                        for (XmlNode node : rootChild.children) {
                            switch (node.name) {
                                case "parents":
                                    for (XmlNode parent : node.children) {
                                        String parentCid = parent.getAttribute("cid").toLowerCase(Locale.US);
                                        // Empty parent cids are skipped, and the list is created
                                        // lazily, so parentCids stays null when no parent has a
                                        // cid.
                                        if (!TextUtils.isEmpty(parentCid)) {
                                            if (newspaper.parentCids == null)
                                                newspaper.parentCids = new ArrayList<>();
                                            newspaper.parentCids.add(parentCid);
                                        }
                                    }
                                    break;
                                case "basecontent-categories":
                                case "categories":
                                    Category itemCategory;
                                    for (XmlNode category : node.children) {
                                        // The list is created on the first child, so an empty
                                        // categories element leaves newspaper.categories null.
                                        if (newspaper.categories == null) {
                                            newspaper.categories = new ArrayList<Category>();
                                        }
                                        String key = category.getAttribute("name");
                                        // A category name seen for the first time is registered
                                        // with count 0; later titles with the same name leave the
                                        // stored entry untouched.
                                        if (!categories.containsKey(key)) {
                                            itemCategory = Category.CategoryFactory.fromAttributes(service.id, category);
                                            itemCategory.count = 0;
                                            categories.put(key, itemCategory);
                                        }
                                        // Each title gets its own freshly built Category, separate
                                        // from the instance kept in the shared map.
                                        itemCategory = Category.CategoryFactory.fromAttributes(service.id, category);
                                        newspaper.categories.add(itemCategory);
                                    }
                                    break;
                                case "countries":
                                    for (XmlNode country : node.children) {
                                        String key = country.getAttribute("ISOCode");
                                        Country countryObj = null;
                                        if (countries.containsKey(key)) {
                                            countryObj = (Country) countries.get(key);
                                        } else {
                                            // The pattern strips at most one whitespace character
                                            // from each end, so "  Chile " is stored as " Chile".
                                            countryObj = new Country(service.id, country.getAttribute("name").replaceAll("(^\\s)|(\\s$)", ""), country.getAttribute("ISOCode"));
                                            countries.put(key, countryObj);
                                        }
                                        if (newspaper.countries == null)
                                            newspaper.countries = new ArrayList<>();
                                        newspaper.countries.add(countryObj);

                                        for (XmlNode cityN : country.children) {
                                            Category regionCategory;
                                            // Children that are not named region are ignored.
                                            if (cityN.name.equals("region")) {
                                                if (newspaper.regions == null)
                                                    newspaper.regions = new ArrayList<Category>();
                                                key = cityN.getAttribute("name");
                                                if (regions.containsKey(key)) {
                                                    regionCategory = (Category) regions.get(key);
                                                } else {
                                                    regionCategory = Category.CategoryFactory.fromAttributes(service.id, cityN);
                                                    regions.put(key, regionCategory);
                                                }
                                                newspaper.regions.add(regionCategory);
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                        break;
                    case "groups":
                        CatalogQuery query;
                        for (XmlNode group : rootChild.children) {
                            query = new CatalogQuery();
                            query.since = service.id;
                            // min-items is read from the enclosing groups element, so every group
                            // gets the same limit. A missing or non-numeric value makes
                            // Integer.parseInt throw out of call() before anything is written.
                            query.limit = Integer.parseInt(rootChild.getAttribute("min-items"));
                            query.cursor = group.getAttribute("name");
                            for (XmlNode cid : group.children) {
                                query.ids.add(cid.getAttribute("cid").toLowerCase(Locale.US));
                            }
                            // Groups with no cid children are dropped.
                            if (!query.ids.isEmpty()) {
                                groups.add(query);
                            }
                        }
                        break;
                    case "FeaturedTitles":
                        String featuredCids = rootChild.text;
                        if (!TextUtils.isEmpty(featuredCids)) {
                            // Positions follow the split order and are not trimmed, so "A,b,c"
                            // maps a to 0, b to 1 and c to 2.
                            String[] ids = featuredCids.split(",");
                            String key;
                            int index = -1;
                            for (String cid : ids) {
                                index++;
                                key = cid.toLowerCase(Locale.US);
                                featuredTitles.put(key, index);
                            }
                        }
                        break;
                }
            }
            root.release();
        }
        NewspaperProvider newspaperProvider = AppRoot.getInstance().getNewspaperProvider();
        if (newspapers != null && !newspapers.isEmpty()) {
            // If two parsed titles share a cid, the later one replaces the earlier here, so only
            // the later one receives stored values.
            Hashtable<String, Issue> old2New = new Hashtable<>();
            for(Issue newspaper : newspapers) {
                old2New.put(newspaper.cid, newspaper);
            }
            String selection = newspaperProvider.buildInSelection(new Long[]{service.id}, "service_id");
            SQLiteDatabase db = AppRoot.getInstance().dataStorage.getDatabase();
            // The getters below read these seven columns by position, 0 to 6, so this array's
            // order must stay in step with them.
            Cursor c = BaseDao.query(db, "newspapers", new String[] {
                    "cid",
                    "date_latest",
                    "date_activated",
                    "issue_version",
                    "expunge_version",
                    "radio_disabled",
                    "layout_version"}, selection, null, null);

            // Merge the locally stored dates and versions into the parsed titles
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        String cid = c.getString(0);
                        Issue newspaper = null;
                        long dateLatest = c.getLong(1);
                        long lastActivated = c.getLong(2);
                        int version = c.getInt(3);
                        String expungeVersion = c.getString(4);
                        int radioDisabled = c.getInt(5);
                        int layoutVersion = c.getInt(6);
                        newspaper = old2New.get(cid);
                        if (newspaper != null) {
                            // Stored dates only move a date forward. With a parsed issueDate of
                            // 1000 ms and a stored date_latest of 2000, issueDate becomes 2000. A
                            // stored 0 leaves the parsed value as it is.
                            if (dateLatest > 0) {
                                if (newspaper.issueDate == null || newspaper.issueDate.getTime() < dateLatest) {
                                    newspaper.issueDate = new Date(dateLatest);
                                }
                            }
                            if (lastActivated > 0) {
                                if (newspaper.activationDate == null || newspaper.activationDate.getTime() < lastActivated) {
                                    newspaper.activationDate = new Date(lastActivated);
                                }
                            }

                            // The version fields are overwritten from the stored row on every
                            // match, whatever the XML said.
                            newspaper.issueVersion = version;
                            newspaper.expungeVersion = expungeVersion;
                            newspaper.radioDisabled = radioDisabled;
                            newspaper.layoutVersion = layoutVersion;
                        }
                    }
                } finally {
                    c.close();
                }
            }
        }
        // Without a database the writes are skipped, but the parsed list is still returned.
        SQLiteDatabase db = AppRoot.getInstance().dataStorage.getDatabase();
        if(db != null) {
            try {
                // The delete and all the inserts share this transaction. Any exception is logged,
                // and endTransaction runs without setTransactionSuccessful, so the whole batch
                // rolls back.
                db.beginTransaction();
                parser.getCatalog().deleteServiceData(db);
                // Featured flags are assigned only when the FeaturedTitles element produced
                // entries; otherwise they keep their defaults.
                if (!featuredTitles.isEmpty()) {
                    for (Issue newspaper : newspapers) {
                        newspaper.featured = featuredTitles.containsKey(newspaper.cid);
                        newspaper.featuredIndex = (Integer) featuredTitles.get(newspaper.cid);
                    }
                }
                // Countries and categories are written before newspapers, and regions go through
                // the same category insert.
                CountryDao.insertCountries(db, countries.values());

                CategoryDao.insertCategories(db, categories.values());
                CategoryDao.insertCategories(db, regions.values());
                NewspaperProvider provider = AppRoot.getInstance().getNewspaperProvider();
                provider.insertNewspapers(db, (LinkedList) newspapers);

                for (Issue item : newspapers) {
                    // A parent-cid that differs from the title's own cid is treated as one more
                    // parent, added once, before supplement rows are written for each title that
                    // has parents.
                    if (!TextUtils.isEmpty(item.alternateCid) && !item.cid.equals(item.alternateCid)) {
                        if (item.parentCids == null) {
                            item.parentCids = new ArrayList<>();
                        }
                        if (!item.parentCids.contains(item.alternateCid))
                            item.parentCids.add(item.alternateCid);
                    }
                    if (item.parentCids != null && !item.parentCids.isEmpty()) {
                        NewspaperSupplementDao.insertSupplements(db, item.cid, service.id, item.parentCids);
                    }
                }

                // Each collected group is passed to the license provider's insertGroup after the
                // newspapers are written.
                for (CatalogQuery group : (List<CatalogQuery>) groups) {
                    AppRoot.getInstance().licenseProvider.get().insertGroup(group);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger2.error(e);
            } finally {
                db.endTransaction();
            }
        }
        // This is the same list the constructor received, now filled with the parsed and merged
        // titles.
        return newspapers;
    }
}
