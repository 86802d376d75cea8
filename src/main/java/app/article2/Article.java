/*
 * Holds one article's text blocks, media and metadata, parsed from JSON or a zip file. Articles
 * link to neighbours through the previous and next locators, and getArticleChain turns those links
 * into an ordered list. Most getters walk that list to gather blocks and regions, or to borrow a
 * lead, headline or images from another member; borrowed values are cached in the inherited
 * fields. Blocks come from parseBlocksJson or loadBlocksFromZip. Both act only while blocks is
 * null, so whichever runs first decides the content.
 */
package app.article2;

import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.di5.AppRoot;
import app.logging.Logger2;
import app.pages.PageItem;
import articles2.Comment;
import util.IoUtils;

public final class Article implements Cloneable {

    public String url;

    public IssueLayout edition;

    public Placement placement;

    /**
     * Cache filled by getHeadline(true) with the first chain member's non-empty headline; nothing
     * here clears it.
     */
    public TextBlock inheritedHeadline;

    public Article2 region;

    public String previewText;

    public Issue section;

    /**
     * Collection ids, replaced as a whole by setIdsFromJson or setIdsFromItems; being a set,
     * repeated ids collapse to one.
     */
    public final HashSet<String> ids = new HashSet<>();
    /** Names of the collections the article is saved in, read from the same objects as {@link #ids}. */
    public final ArrayList<String> mCollectionNames = new ArrayList<>();

    public Author author;

    public HashSet tags;

    public List<HomeFeedSectionInfo> feedItems;


    public ArrayList highlights;

    public ArrayList comments;

    public int wordCount;

    /**
     * Kind of display; the default 2 is the value isFullArticle reports as a full article.
     */
    public int displayType = 2;

    public boolean locked;

    /**
     * Name of the zip entry that loadBlocksFromZip reads; its hyphenation data sits in the entry
     * of the same name plus ".h".
     */
    public String blocksPath;

    public boolean primary;

    public int offsetZ;

    public final ArrayList children = new ArrayList();

    public String slug;

    /**
     * Locators of the neighbouring sections; getArticleChain resolves them with findSection, and
     * parseBlocksJson clears both.
     */
    public ArticleLocator previous;

    public ArticleLocator next;

    /**
     * Null means not loaded yet: both loaders test for null and do nothing once a list is set,
     * even an empty one.
     */
    public List<TextBlock> blocks;

    /**
     * Either the same list as blocks or a copy whose text carries soft hyphens; getTextLines uses
     * it only when asked to prefer hyphenated text.
     */
    public List<TextBlock> hyphenatedBlocks;

    public String defaultText = "";

    public TextBlock lead;

    public TextBlock headline;

    public TextBlock caption;

    public TextBlock credit;

    public String copyright;

    public String title;

    public String subtitle;
    /** The article's language code, as the server gives it. */
    public String language;
    /** Where the article comes from (its source publication or feed). */
    public Author source;

    @Deprecated
    public String byline;
    /** The article's author lines ("Byline"/"author") and its byline blocks ("Bylines"), as parsed. */
    public List<TextBlock> authors;

    public List<TextBlock> bylines;

    public String summary;

    public String legacyBody;

    public String searchTerm;

    public int sortOrder;

    public List<String> keywords;

    public Page photo;

    public Page thumbnail;

    public List<TextBlock> images;

    public List<TextBlock> fallbackImages;

    public List<Article2> regions = new ArrayList<Article2>();

    public List<RelatedLink> annotations = new ArrayList<RelatedLink>();

    /**
     * Caches for getLead and getImages, set once a chain member supplies a value and then returned
     * without searching again.
     */
    public TextBlock inheritedLead;

    public List<TextBlock> inheritedImages;

    public HomeFeedSection homeFeedSection;

    public List<Tag> pendingItems = new ArrayList<Tag>();

    public List<Article> links;

    public ArrayList attachments;

    public int offsetX;

    public int offsetY;

    /**
     * Its commentsDisabled flag also turns ads off in shouldShowAds.
     */
    public final Restrictions restrictions = new Restrictions();

    public JsonElement rawJson;
    public double score;
    public float scale;
    /**
     * Searched by findPlayableMedia; may be null.
     */
    public ArrayList<Comment> mediaList;

    /**
     * Returns the smallest rectangle covering every PageRect in the list, or null for a null or
     * empty list. The first entry's rectangle is the starting value and each later one is merged
     * in with Rect.union; for (0,0,10,10) and (20,5,30,15) the result is (0,0,30,15).
     */
    public static Rect unionBounds(List<PageRect> list) {
        Rect rect = null;

        if (list != null && !list.isEmpty()) {
            for (PageRect pageRect : list) {
                if (rect == null) {
                    rect = pageRect.toRect();
                } else {
                    Rect other = pageRect.toRect();

                    rect.union(other);
                }
            }
        }

        return rect;
    }

    /**
     * Replaces ids and collection names from a JSON array whose elements are objects with an "id"
     * string. A name is added only when present and not JSON null, so mCollectionNames can be
     * shorter than ids and its positions need not match theirs.
     */
    public void setIdsFromJson(JsonArray idsJson) {
        this.ids.clear();
        this.mCollectionNames.clear();
        for (JsonElement item : idsJson) {
            this.ids.add(item.getAsJsonObject().get("id").getAsString());
            JsonElement name = item.getAsJsonObject().get("name");
            if (name != null && !name.isJsonNull()) {
                this.mCollectionNames.add(name.getAsString());
            }
        }
    }

    /**
     * Replaces ids with the items' ids; collection names are cleared and stay empty, since this
     * path reads no names.
     */
    public void setIdsFromItems(List<PageItem> items) {
        this.ids.clear();
        this.mCollectionNames.clear();
        for (PageItem item : items) {
            this.ids.add(item.id);
        }
    }

    /**
     * Also passes the section to every feed item so they all refer to the same section; with
     * feedItems null only the field is set.
     */
    public void setHomeFeedSection(HomeFeedSection homeFeedSection) {
        this.homeFeedSection = homeFeedSection;

        if (feedItems != null) {
            for (HomeFeedSectionInfo feedSectionInfo : feedItems) {
                feedSectionInfo.setSection(homeFeedSection);
            }
        }
    }

    public void setOffset(int offsetX, int offsetY, int offsetZ) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
    }

    public boolean isFullArticle() {
        return (displayType == 2);
    }

    /**
     * Builds the ordered run of linked articles around this one. It starts with this article,
     * walks previous links inserting each found article at the front, then walks next links
     * appending. A walk stops at a null locator, at a locator whose findSection returns null, or
     * at an article already in the list, which also ends loops. With A, B and C linked both ways,
     * calling this on B with both flags true gives [A, B, C]; with only fetchNext it gives [B, C].
     */
    public ArrayList getArticleChain(boolean fetchPrevious, boolean fetchNext) {
        ArrayList list = new ArrayList();

        list.add(this);

        Article ps;
        if (fetchPrevious) {
            ps = this;

            while (ps.previous != null && (ps = ps.previous.findSection()) != null && !list.contains(ps)) {
                list.add(0, ps);
            }
        }

        if (fetchNext) {
            ps = this;

            while (ps.next != null && (ps = ps.next.findSection()) != null && !list.contains(ps)) {
                list.add(ps);
            }
        }

        return list;
    }

    /**
     * Shallow copy through Object.clone: fields are copied as references, so ids, children,
     * restrictions and the other collections are shared with the original. If the catch ever runs,
     * null is returned.
     */
    @Override
    public Article clone() {
        Article article;
        try {
            article = (Article) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger2.logError(e);
            article = null;
        }

        return article;
    }

    /**
     * Returns the own lead when its text is non-empty. Otherwise the first chain member, in chain
     * order, with a non-empty lead supplies it, and it is cached in inheritedLead. When no member
     * has one, null is returned and the next call searches again; once cached, later changes to
     * the chain are not seen.
     */
    public TextBlock getLead() {
        if (lead != null && !TextUtils.isEmpty(lead.text)) {
            return lead;
        }

        if (inheritedLead == null) {
            for (Article item : (ArrayList<Article>) getArticleChain(true, true)) {
                if (item.lead != null && !TextUtils.isEmpty(item.lead.text)) {
                    inheritedLead = item.lead;
                    break;
                }
            }
        }

        return inheritedLead;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Uses the title of the first article in the chain, the one reached by following previous
     * links furthest; for a lone article it is its own title.
     */
    public String getDisplayTitle() {
        ArrayList chain = getArticleChain(true, true);

        Article article = (Article) chain.get(0);
        if (article != null) {
            return article.getTitle();
        }

        return getTitle();
    }

    /** The server's id of the article: the key (title) of the first article of its chain. */
    public String getBaseLongArticleId() {
        return getDisplayTitle();
    }

    /**
     * Chooses images in this order: own images when non-empty; then fallbackImages when that list
     * is empty or its first block has text; otherwise the cached or searched chain value. In the
     * chain search a member's images win when non-empty, and its fallbackImages are taken only
     * when non-empty with an empty first text. When nothing matches, null is returned and the
     * search repeats on the next call.
     */
    public List<TextBlock> getImages() {
        if (images != null && !images.isEmpty()) {
            return images;
        }

        if (fallbackImages != null && (fallbackImages.isEmpty() || !TextUtils.isEmpty(fallbackImages.get(0).text))) {
            return fallbackImages;
        }

        if (inheritedImages == null) {
            for (Article item : (ArrayList<Article>) getArticleChain(true, true)) {
                if (item.images != null && !item.images.isEmpty()) {
                    inheritedImages = item.images;
                    break;
                } else if (item.fallbackImages != null && !item.fallbackImages.isEmpty() && TextUtils.isEmpty(item.fallbackImages.get(0).text)) {
                    inheritedImages = item.fallbackImages;
                    break;
                }
            }
        }

        return inheritedImages;
    }

    /** The article's first image (its own, the fallback or the chain's), or null when it has none. */
    public TextBlock getImage() {
        List<TextBlock> all = getImages();
        return all == null || all.isEmpty() ? null : all.get(0);
    }

    /**
     * Null when no home feed section is set.
     */
    public String getSectionName() {
        return (homeFeedSection != null ? homeFeedSection.title : null);
    }

    /**
     * Gathers the markups of all chain blocks in order, skipping null blocks. Returns the first
     * markup with no html, thumbnail URL or video id, that is a plain span; null when every markup
     * has one of them or there are none.
     */
    public TextBlock.Markup findFirstSpan() {
        ArrayList markups = new ArrayList();
        Iterator blocksIterator = getAllBlocks().iterator();

        while (blocksIterator.hasNext()) {
            TextBlock block = (TextBlock) blocksIterator.next();

            if (block != null) {
                markups.addAll(block.markups);
            }
        }

        Iterator markupsIterator = markups.iterator();

        while (markupsIterator.hasNext()) {
            TextBlock.Markup markup = (TextBlock.Markup) markupsIterator.next();

            if (TextUtils.isEmpty(markup.html) && TextUtils.isEmpty(markup.thumbnailUrl) && TextUtils.isEmpty(markup.videoId)) {
                return markup;
            }
        }

        return null;
    }

    /** The first markup of the chain's blocks that holds a video id, or null when there is none. */
    public TextBlock.Markup getVideo() {
        for (Object block : getAllBlocks()) {
            if (block != null) {
                for (Object markup : ((TextBlock) block).markups) {
                    if (!TextUtils.isEmpty(((TextBlock.Markup) markup).videoId)) {
                        return (TextBlock.Markup) markup;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Collects, in chain order, each non-null region that has a rectangle; regions without a rect
     * are left out, and the result is empty when no member has any.
     */
    public ArrayList getRegions() {
        ArrayList result = new ArrayList();

        for (Article item : (ArrayList<Article>) getArticleChain(true, true)) {
            if (item.regions != null && !item.regions.isEmpty()) {
                for (Article2 region : item.regions) {
                    if (region != null && region.rect != null) {
                        result.add(region);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Falls back to slug when title is null or empty.
     */
    public String getTitle() {
        return !TextUtils.isEmpty(title) ? title : slug;
    }

    /**
     * Builds the text once from this article and the ones after it (not before), using plain
     * blocks, then caches it. Empty lines are skipped and each kept line ends with a newline. The
     * 700-character limit is checked before each append, so the last line can run past it: 690
     * characters followed by a 100-character line give 791.
     */
    public String getPreviewText() {
        if (previewText != null) return previewText;

        ArrayList list = getTextLines(false, true, false);

        StringBuilder builder = new StringBuilder();
        final int MAX_LENGTH = 700;
        for (int i = 0; builder.length() < MAX_LENGTH && i < list.size(); i++) {
            String block = (String) list.get(i);
            if (block.isEmpty()) continue;

            builder.append(block).append("\n");
        }

        previewText = builder.toString();

        return previewText;
    }

    /**
     * Returns the first media item whose user profile is followed by the current user, or null
     * when there is none or no list.
     */
    public Comment findPlayableMedia() {
        if (mediaList != null)
            for (final Comment media : mediaList) {
                if (media.getUserProfile() != null && media.getUserProfile().followedByCurrentUser) {
                    return media;
                }
            }
        return null;
    }

    /**
     * Slug of the first chain member marked primary; when none is, the slug of the chain's first
     * member.
     */
    public String getPrimarySlug() {
        ArrayList chain = getArticleChain(true, true);

        for (Article item : (ArrayList<Article>) chain) {
            if (item.primary) {
                return item.slug;
            }
        }

        return ((Article) chain.get(0)).slug;
    }

    /**
     * Builds an identifier from a prefix plus the headline text, cut to 100 characters. The prefix
     * is the author's channel id and creation date as yyyyMMdd; without an author it is the
     * section's slug and date string, each followed by a slash. If building the prefix throws, the
     * error is logged and the prefix stays empty. The own headline is used, not one from the
     * chain, so it must be non-null. A 13-character prefix and a 95-character headline give the
     * first 100 of their 108 characters.
     */
    public String buildPath() {
        String prefix = "";
        try {
            if (author != null) {
                prefix = author.getChannelId() + "/" + author.formatDate("yyyyMMdd", Locale.US) + "/";
            } else if (section != null) {
                prefix = section.getSlug() + "/" + section.getDateString() + "/";
            }
        } catch (Exception e) {
            Logger2.instance.error(e, "Article slug", new Object[0]);
        }

        StringBuilder itemId = new StringBuilder(prefix);
        itemId.append(headline.text);

        String itemIdStr = itemId.toString();
        if (itemIdStr.length() > 100) {
            itemIdStr = itemIdStr.substring(0, 100);
        }
        return itemIdStr;
    }

    /**
     * Same sources and order as the prefix in buildPath: the author's date as yyyyMMdd, else the
     * section's date string, else an empty string. Unlike buildPath, errors are not caught here.
     */
    public String getFormattedDate() {
        String date = "";

        if (author != null) {
            date = author.formatDate("yyyyMMdd", Locale.US);
        } else if (section != null) {
            date = section.getDateString();
        }

        return date;
    }

    /**
     * Concatenates the plain blocks of every chain member in chain order, skipping members whose
     * blocks are not loaded.
     */
    public ArrayList getAllBlocks() {
        ArrayList blocks = new ArrayList();

        for (Article item : (ArrayList<Article>) getArticleChain(true, true)) {
            if (item.blocks == null) continue;
            blocks.addAll(item.blocks);
        }

        return blocks;
    }

    /**
     * Lists the text of each block of the chosen chain, one entry per block, empty ones included.
     * For each article the hyphenated blocks are used only when preferHyphenated is true and they
     * exist; otherwise the plain blocks are used, and an article with neither adds nothing.
     */
    public ArrayList<String> getTextLines(boolean fetchPrevious, boolean fetchNext, boolean preferHyphenated) {
        ArrayList<String> list = new ArrayList<>();

        Iterator iterator = getArticleChain(fetchPrevious, fetchNext).iterator();

        while (true) {
            if (iterator.hasNext()) {
                Article item = (Article) iterator.next();

                List<TextBlock> blocks;
                if (!preferHyphenated || item.hyphenatedBlocks == null) {
                    blocks = item.blocks;
                } else {
                    blocks = item.hyphenatedBlocks;
                }

                if (blocks != null) {
                    Iterator it = blocks.iterator();
                    while (it.hasNext()) {
                        TextBlock block = (TextBlock) it.next();

                        list.add(block.text);
                    }
                }

                continue;
            }

            break;
        }

        return list;
    }

    /**
     * With lookInChain false, or when the own headline has text, the own headline is returned as
     * is, even if null. Otherwise the first chain member with a non-empty headline is cached in
     * inheritedHeadline; if none has one, null comes back and the search repeats next time.
     */
    public TextBlock getHeadline(boolean lookInChain) {
        if (headline != null && !TextUtils.isEmpty(headline.text) || !lookInChain) {
            return headline;
        }

        if (inheritedHeadline == null) {
            for (Article item : (ArrayList<Article>) getArticleChain(true, true)) {
                if (item.headline != null && !TextUtils.isEmpty(item.headline.text)) {
                    inheritedHeadline = item.headline;
                    break;
                }
            }
        }

        return inheritedHeadline;
    }

    public boolean hasIds() {
        return ids.size() > 0;
    }

    /**
     * Ads show only when all three hold: the app-wide setting is on, the issue is not marked
     * ad-free (a missing section or issue info counts as not ad-free), and comments are not
     * disabled.
     */
    public boolean shouldShowAds() {
        return AppRoot.getInstance().getAppConfiguration().getAdvertisementSettings().isAdvertisementDisplayEnabled()
                && (section == null || section.getIssueInfo() == null || !section.getIssueInfo().adFree)
                && !restrictions.commentsDisabled;
    }

    /**
     * Fills blocks from the "Blocks" array of the JSON, one TextBlock per element, and only when
     * blocks is still null. The empty list is assigned before the check, so a non-array value
     * throws but leaves blocks empty, and later calls do nothing. On success the previous and next
     * links are dropped, so chain-based getters see this article alone, and hyphenatedBlocks
     * shares the same list.
     */
    public void parseBlocksJson(JsonObject root) {
        if (this.blocks == null) {
            this.blocks = new ArrayList<TextBlock>();

            JsonElement blocksJson = root.get("Blocks");

            if (!blocksJson.isJsonArray()) {
                throw new RuntimeException("Article without text not supported!");
            }

            for (JsonElement itemJson : blocksJson.getAsJsonArray()) {
                this.blocks.add(new TextBlock(itemJson));
            }

            previous = null;
            next = null;

            hyphenatedBlocks = blocks;
        }
    }

    /**
     * Loads blocks from the zip entry named by blocksPath, one TextBlock per non-blank line, then
     * builds hyphenatedBlocks from the entry with ".h" appended. The null check is repeated inside
     * the lock so that two threads do not both load. The empty list is set first, so a null or
     * empty path or a read error leaves blocks empty or partly filled, and the method does not run
     * again.
     */
    public void loadBlocksFromZip(final ZipFile mediaFile) {
        if (this.blocks == null) {
            synchronized (this) {
                if (this.blocks == null) {
                    this.blocks = new ArrayList<TextBlock>();

                    if (blocksPath == null || blocksPath.length() == 0)
                        return;

                    InputStream is = null;
                    BufferedReader br = null;
                    InputStreamReader isr = null;

                    try {
                        ZipEntry mediaEntry = mediaFile.getEntry(blocksPath);

                        is = mediaFile.getInputStream(mediaEntry);
                        isr = new InputStreamReader(is);
                        br = new BufferedReader(isr);
                        String line;
                        while ((line = br.readLine()) != null) {
                            if (TextUtils.isEmpty(line.trim())) continue;

                            this.blocks.add(new TextBlock(line));
                        }
                    } catch (java.io.IOException e) {
                        // On a read error the method returns before the hyphenation step, so
                        // hyphenatedBlocks keeps its previous value.
                        Logger2.logError(e);
                        return;
                    } finally {
                        IoUtils.closeQuietly(br);
                        IoUtils.closeQuietly(isr);
                        IoUtils.closeQuietly(is);
                    }

                    BufferedReader hyphenBr = null;
                    is = null;

                    try {
                        ZipEntry entry = mediaFile.getEntry(blocksPath + ".h");
                        // Without hyphenation data the plain blocks serve as the hyphenated ones.
                        if (entry == null) {
                            hyphenatedBlocks = blocks;
                            return;
                        }

                        // Rebuilds the full text as each block's string form followed by "\r\n";
                        // the offsets index into this string.
                        StringBuilder originalText = new StringBuilder();
                        for (TextBlock block : blocks) {
                            originalText.append(block);
                            originalText.append("\r\n");
                        }

                        String originalValue = originalText.toString();

                        // The ".h" entry holds soft-hyphen positions as little-endian 16-bit offsets
                        is = new DataInputStream(new BufferedInputStream(mediaFile.getInputStream(entry)));

                        // Two bytes per offset, so an entry of 10 bytes gives 5 offsets.
                        long length = entry.getSize() / 2;

                        StringBuilder result = new StringBuilder();

                        int lastIndex = 0;
                        for (int i = 0; i < length; ++i) {
                            // Masking with 0xFFFF reads the value as unsigned, so offsets range
                            // from 0 to 65535 and text beyond that cannot be hyphenated.
                            int index = Short.reverseBytes(((DataInputStream) is).readShort()) & 0xFFFF;

                            // Offsets must not go backwards or past the end; such values are
                            // skipped, and the next offset is measured from the last accepted one.
                            if (index < lastIndex || index > originalValue.length()) {
                                continue; // wrong index
                            }

                            String value = originalValue.substring(lastIndex, index);
                            result.append(value);
                            result.append('\u00AD');

                            lastIndex = index;
                        }

                        // Appends whatever follows the last offset.
                        if (lastIndex < originalValue.length()) {
                            String tail = originalValue.substring(lastIndex);
                            result.append(tail);
                        }

                        String line;
                        // Splits the hyphenated text back on line breaks, dropping blank lines as
                        // the first pass did.
                        hyphenatedBlocks = new ArrayList<TextBlock>();
                        hyphenBr = new BufferedReader(new StringReader(result.toString()));
                        while ((line = hyphenBr.readLine()) != null) {
                            if (TextUtils.isEmpty(line.trim())) continue;

                            hyphenatedBlocks.add(new TextBlock(line));
                        }
                    } catch (java.io.IOException e) {
                        Logger2.logError(e);
                    } finally {
                        IoUtils.closeQuietly(hyphenBr);
                        IoUtils.closeQuietly(is);
                    }
                }
            }
        }
    }

}
