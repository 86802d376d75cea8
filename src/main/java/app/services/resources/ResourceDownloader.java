/*
 * Describes downloadable resource bundles by name. Each instance reads its stored version from
 * shared preferences, maps to a folder under internal storage, and answers whether it is present
 * and whether it may be cached. Subclasses change the folder, presence or cacheability checks; the
 * online-view subclass builds service URLs from a service name or the head of the queue. Static
 * initialisation creates one instance for each known name and registers every one of them in a
 * concurrent map keyed by that name.
 */
package app.services.resources;

import android.net.Uri;
import android.text.TextUtils;
import app.catalog3.Language;
import app.di5.AppRoot;
import app.downloads.StorageUtils;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.theborneopost.android.R;
import ep.odyssey.PdfDocument;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceDownloader {
    /**
     * Key for the registry, the stored version and the cacheability rule.
     */
    public final String name;
    /**
     * Folder name under resources/; equals name except for online-view-fonts, which shares the
     * online-view-files folder.
     */
    public String resourceName;
    /**
     * Read once at construction; "0" when nothing is stored under the name.
     */
    public String version;
    /**
     * Default true; isCacheable ignores it for the two online-view file bundles and for
     * PdfFontsResource.
     */
    public boolean cacheable = true;
    /**
     * peekQueue reads this under the list's own lock; the online-view URLs use its first entry as
     * a fallback service name.
     */
    public final ArrayList<String> queue = new ArrayList<>();
    public String pathPrefix = "";
    /**
     * When set, isDownloaded checks for this file inside the folder instead of the folder itself.
     */
    public String entryFile;
    public static final ResourceDownloader ONLINE_VIEW_FILES = new ResourceDownloader("online-view-files");
    public static final PdfFontsResource PDF_FONTS;
    public static final OnlineViewResource ONLINE_VIEW;
    public static final BookServicesResource BOOK_SERVICES;
    public static final BookEventsResource BOOK_EVENTS;
    public static final BookCatalogResource BOOK_CATALOG;
    public static final BookAccessResource BOOK_ACCESS;
    public static final BookPurchaseResource BOOK_PURCHASE;
    public static final BookUsersResource BOOK_USERS;
    public static final UploadLogsResource UPLOAD_LOGS;
    public static final GamePlayResource GAME_PLAY;
    /**
     * Filled during class initialisation; each key equals the name of its instance.
     */
    public static final ConcurrentHashMap<String, ResourceDownloader> RESOURCES;

    /**
     * Chooses the folder holding platformAdapter.js: the top-level folder first, then its
     * dialogs_new subfolder, and otherwise the top-level folder.
     */
    public static final class DialogsResource extends ResourceDownloader {

        public DialogsResource(String name) {
            super(name);
        }
        @Override
        public final File getDirectory() {
            File directory = super.getDirectory();
            if (new File(directory, "platformAdapter.js").exists())
                return directory;
            return (new File(directory, "dialogs_new/platformAdapter.js").exists()) ?
                    new File(directory, "dialogs_new") : directory;
        }
        @Override
        public final boolean isDownloaded() {
            // Presence is judged by alert3.html in whichever folder getDirectory chose.
            return new File(getDirectory(), "alert3.html").exists();
        }
    }

    /**
     * Present only when the folder lists at least one entry; cacheable only when PDF rendering is
     * supported.
     */
    public static final class PdfFontsResource extends ResourceDownloader {

        public PdfFontsResource(String name) {
            super(name);
        }
        @Override
        public final boolean isDownloaded() {
            File directory = getDirectory();
            // list() yields null for a missing folder or an I/O error, hence the null check below.
            String[] files = directory.list();
            return directory.exists() && files != null && files.length > 0;
        }
        @Override
        public final boolean isCacheable() {
            return PdfDocument.isPDFSupported();
        }
    }

    /**
     * Marked non-cacheable here; its URLs append a path to a base service name.
     */
    public static final class OnlineViewResource extends ResourceDownloader {

        public OnlineViewResource() {
            super("online-view");
            cacheable = false;
        }

        /**
         * Prefers the given service's name, then the first queued entry, then the online_services
         * string; a null service is allowed.
         */
        public final String resolveServiceName(Service service) {
            String path = null;
            if (service != null) path = service.name;
            if (!TextUtils.isEmpty(path)) return path;
            String serviceName = peekQueue();
            return TextUtils.isEmpty(serviceName) ? AppRoot.getInstance().appContext.getResources().
                    getString(R.string.online_services) : serviceName;
        }

        public final String buildViewUrl(Service service, String strIn, String TempStr) {
            String symbols_block = resolveServiceName(service);
            // With the string fallback, null comes back only if that string is empty too.
            if (TextUtils.isEmpty(symbols_block)) return null;
            StringBuilder keyBuilder = new StringBuilder(symbols_block);
            // The token is URI-encoded, so base "B/", path "read" and token "a b" give
            // "B/read?accessToken=a%20b".
            String path = TempStr + "?accessToken=" + Uri.encode(strIn);
            keyBuilder.append(path);
            return keyBuilder.toString();
        }

        public final String buildAuthUrl(Service service, String strTempre) {
            String resolved = resolveServiceName(service);
            if (TextUtils.isEmpty(resolved)) return null;
            StringBuilder builder = new StringBuilder(resolved);
            // The default locale's language code, passed through Language.normalizeCode, is
            // appended after the ticket.
            String lng = Language.normalizeCode(Locale.getDefault().getLanguage());
            String path = "auth/?ticket=" + strTempre + "&lng=" + lng;
            builder.append(path);
            return builder.toString();
        }
    }

    /**
     * This and the following subclasses add no behaviour; each gives one service bundle its own
     * type.
     */
    public static final class BookServicesResource extends ResourceDownloader {

        public BookServicesResource(String name) {
            super(name);
        }
    }

    public static final class BookEventsResource extends ResourceDownloader {

        public BookEventsResource(String name) {
            super(name);
        }
    }

    public static final class BookCatalogResource extends ResourceDownloader {

        public BookCatalogResource(String name) {
            super(name);
        }
    }

    public static final class BookAccessResource extends ResourceDownloader {

        public BookAccessResource(String name) {
            super(name);
        }
    }

    public static final class BookPurchaseResource extends ResourceDownloader {

        public BookPurchaseResource(String name) {
            super(name);
        }
    }

    public static final class BookUsersResource extends ResourceDownloader {

        public BookUsersResource(String name) {
            super(name);
        }
    }

    public static final class PublicationsCatalogResource extends ResourceDownloader {

        public PublicationsCatalogResource(String name) {
            super(name);
        }
    }

    public static final class UploadLogsResource extends ResourceDownloader {

        public UploadLogsResource(String name) {
            super(name);
        }
    }

    public static final class GamePlayResource extends ResourceDownloader {

        public GamePlayResource(String name) {
            super(name);
        }
    }

    static {
        // Not a static field, like dialogs and publicationsCatalog; it is reachable only through
        // RESOURCES.
        ResourceDownloader onlineViewFonts = new ResourceDownloader("online-view-fonts");
        ResourceDownloader dialogs = new DialogsResource("dialogs");
        // DialogsResource overrides isDownloaded, so this value is not used by the base presence
        // check.
        dialogs.entryFile = "alert3.html";
        PDF_FONTS = new PdfFontsResource("pdf-fonts-files");
        ONLINE_VIEW = new OnlineViewResource();
        BOOK_SERVICES = new BookServicesResource("book-services");
        // Service bundles are made non-cacheable; GAME_PLAY and dialogs keep the default true.
        BOOK_SERVICES.cacheable = false;
        BOOK_EVENTS = new BookEventsResource("book-events-services");
        BOOK_EVENTS.cacheable = false;
        BOOK_CATALOG = new BookCatalogResource("book-catalog-services");
        BOOK_CATALOG.cacheable = false;
        BOOK_ACCESS = new BookAccessResource("book-access-services");
        BOOK_ACCESS.cacheable = false;
        BOOK_PURCHASE = new BookPurchaseResource("book-purchase-services");
        BOOK_PURCHASE.cacheable = false;
        BOOK_USERS = new BookUsersResource("book-users-services");
        BOOK_USERS.cacheable = false;
        ResourceDownloader publicationsCatalog = new PublicationsCatalogResource("publications-catalog-service");
        publicationsCatalog.cacheable = false;
        UPLOAD_LOGS = new UploadLogsResource("upload-logs");
        UPLOAD_LOGS.cacheable = false;
        GAME_PLAY = new GamePlayResource("game-play-services");
        RESOURCES = new ConcurrentHashMap<>();
        RESOURCES.put("online-view-files", ONLINE_VIEW_FILES);
        RESOURCES.put("online-view-fonts", onlineViewFonts);
        RESOURCES.put("dialogs", dialogs);
        RESOURCES.put("pdf-fonts-files", PDF_FONTS);
        RESOURCES.put("online-view", ONLINE_VIEW);
        RESOURCES.put("book-services", BOOK_SERVICES);
        RESOURCES.put("book-catalog-services", BOOK_CATALOG);
        RESOURCES.put("book-access-services", BOOK_ACCESS);
        RESOURCES.put("book-purchase-services", BOOK_PURCHASE);
        RESOURCES.put("book-users-services", BOOK_USERS);
        RESOURCES.put("publications-catalog-service", publicationsCatalog);
        RESOURCES.put("book-events-services", BOOK_EVENTS);
        RESOURCES.put("upload-logs", UPLOAD_LOGS);
        RESOURCES.put("game-play-services", GAME_PLAY);
    }

    /**
     * Runs during class initialisation for every built-in resource, so AppRoot must already hold a
     * context when this class is first used.
     */
    public ResourceDownloader(String name) {
        this.name = name;
        this.resourceName = name;
        AppRoot appRoot = AppRoot.getInstance();
        // Mode 0 is MODE_PRIVATE; one preferences file stores every resource's version under its
        // name.
        this.version = appRoot.appContext.getSharedPreferences("resource_url_downloader_settings", 0).getString(name, "0");
        // Case-insensitive match: online-view-fonts reuses the online-view-files folder and counts
        // as present once its fonts entry exists there.
        if ("online-view-fonts".equalsIgnoreCase(name)) {
            this.resourceName = "online-view-files";
            this.entryFile = "fonts";
        } else if ("online-view-files".equalsIgnoreCase(name)) {
            entryFile = "ftvhtmlmain.html";
        }
    }

    public File getDirectory() {
        String relativePath = "resources/" + resourceName;
        // For example, resourceName dialogs resolves to the internal directory, then folderName,
        // then resources/dialogs.
        return new File(new File(StorageUtils.getInternalDirectory(StorageUtils.context), StorageUtils.folderName), relativePath);
    }

    public final String peekQueue() {
        synchronized (queue) {
            // Returns the first entry without removing it, or null when the queue is empty.
            return queue.isEmpty() ? null : queue.get(0);
        }
    }

    public boolean isDownloaded() {
        // A null or empty entryFile falls back to whether the folder exists.
        if (!TextUtils.isEmpty(entryFile)) return new File(getDirectory(), entryFile).exists();
        else return getDirectory().exists();
    }

    public boolean isCacheable() {
        String name = this.name;
        // The two online-view file bundles are always cacheable; any other name follows the field
        // unless a subclass overrides this method.
        return !name.equals("online-view-files") && !name.equals("online-view-fonts") ? this.cacheable : true;
    }


}
