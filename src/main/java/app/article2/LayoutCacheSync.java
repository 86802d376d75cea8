/*
 * Runs when a parsed XML element ends and moves the pages gathered in a PageLayoutCache into an
 * IssueLayout. In reading mode it then rebuilds each page's layout elements from a JSON cache
 * file. Otherwise it writes the cache's elements to that file as a JSON array whose entries are
 * JSON objects serialized as strings.
 */
package app.article2;

import android.sax.EndElementListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.di5.AppRoot;
import util.IoUtils;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import org.json.JSONArray;
import pagesync.PageLayoutCache;

/**
 * Sync page layout cache on parsed XML
 * 
 */
public final class LayoutCacheSync implements EndElementListener {

    public final IssueLayout layoutState;
    public final PageLayoutCache cache;
    public final boolean reading;
    public final File cacheFile;

    public LayoutCacheSync(IssueLayout layoutState, PageLayoutCache cache, boolean reading, File cacheFile) {
        this.layoutState = layoutState;
        this.cache = cache;
        this.reading = reading;
        this.cacheFile = cacheFile;
    }

    @Override
    public void end() {
        boolean reading = this.reading;

        // Pages are handed over before either branch, and the cache's reference is cleared so the
        // list is held through the layout state.
        layoutState.setPages(cache.pages);
        cache.pages = null;

        if (reading) {

            try {
                /*
                 * Read the array
                 */
                JsonParser parser = new JsonParser();
                // The whole file is read into one string; each array entry is itself a JSON object
                // stored as a string, matching how the write branch stores them.
                JsonArray array = parser.parse(IoUtils.readStream(new FileInputStream(cacheFile)).toString()).getAsJsonArray();
                /*
                 * Actually unpack
                 */
                for (JsonElement o : array) {
                    PageElement e = new PageElement(parser.parse(o.getAsString()).getAsJsonObject());
                    // Page numbers are 1-based: an element with page_number 3 goes to the page at
                    // index 2. A number outside the page list throws, and the catch below logs it,
                    // which stops the rest of the unpacking.
                    Page p = layoutState.getPages().get(e.pageNumber - 1);
                    if (p.layouts == null)
                        p.layouts = new ArrayList<>();
                    // Playable elements are replaced by the object that the app root's
                    // uncaughtHandler builds from them; other elements are stored as parsed.
                    if (e.isPlayable()) {
                        p.layouts.add(AppRoot.getInstance().uncaughtHandler.build(e));
                    } else {
                        p.layouts.add(e);
                    }
                }

            } catch (Exception e) {
                timber.log.Timber.e(e);
            }

        } else {

            // A null or empty element list writes nothing, so any earlier cache file is left in
            // place.
            if (cache.elements == null || cache.elements.size() <= 0)
                return;

            JSONArray array = new JSONArray();

            for (PageElement e : cache.elements) {
                JsonObject j = new JsonObject();

                j.addProperty("page_number", e.pageNumber);

                PageRect r = e.layoutRect;
                // The rectangle is stored as four space-separated integers, e.g. left 10, top 20,
                // width 300, height 40 gives "10 20 300 40", the form PageRect.parseRect reads.
                j.addProperty("layout_rect", r.left + " " + r.top + " " + r.width + " " + r.height);

                if (e.xmlPrefix != null)
                    j.addProperty("xml_prefix", e.xmlPrefix);
                if (e.thumbnailUrl != null)
                    j.addProperty("thumbnail", e.thumbnailUrl);
                if (e.videoUrl != null)
                    j.addProperty("video_url", e.videoUrl);
                if (e.webViewUrl != null)
                    j.addProperty("web_view_url", e.webViewUrl);
                // Media type is written as its enum ordinal, a number that depends on the order of
                // that enum's constants.
                j.addProperty("media_type", e.mediaType.ordinal());

                if (e.galleryLinks != null) {
                    JsonArray links = new JsonArray();
                    for (String l : e.galleryLinks)
                        links.add(l);
                    j.add("gallery_links", links);
                }

                // Each object is added as a string, not a nested object, so the read branch parses
                // every entry twice.
                array.put(j.toString());
            }

            try {
                IoUtils.writeString(cacheFile, array.toString());
            } catch (java.io.IOException e) {
                // Without the cache file the layouts are parsed again on the next open.
                timber.log.Timber.e(e);
            }
        }
    }
}
