/*
 * Serves two roles, depending on the target passed in. As a Consumer it plans a
 * MyLibraryItemDownloader's downloads after a boolean signal. Each part (zip, index, layout,
 * archive, and either expunges or thumbnail) is removed when its state bit is set or it has no
 * files; otherwise it is added once to pendingDownloads, and every pending download is then
 * scheduled. As a Function it turns a social profile feed response into list items: an empty
 * FeedItems array marks the end, and a non-empty one stores the paging token before parsing.
 */
package app.library;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ep.odyssey.PdfDocument;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import app.articles.SocialProfileFeed;
import app.catalog.items.ShowMoreItem;
import io.reactivex.Single;
import app.downloads.NetworkUtils;
import app.logging.Logger2;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class IssueSyncHandler implements Consumer, Function {

    public final Object target;

    public IssueSyncHandler(Object target) {
        this.target = target;
    }

    @Override
    public void accept(Object obj) {
        // In this role the target must be a MyLibraryItemDownloader and obj a Boolean; false does
        // nothing.
        MyLibraryItemDownloader myLibraryItemDownloader = (MyLibraryItemDownloader) this.target;
        boolean booleanValue = ((Boolean) obj).booleanValue();
        if (booleanValue) {
            // With bit 4 clear, the widget download and details fetch start before the item's stop
            // state is checked.
            if ((myLibraryItemDownloader.getFlags() & 4) == 0) {
                myLibraryItemDownloader.startWidgetDownload();
                myLibraryItemDownloader.fetchDetails();
            }
            if (!myLibraryItemDownloader.item.isStopped()) {
                // Downloads are planned only when the item is offline-only or a network is available.
                if (myLibraryItemDownloader.item.isOffline || NetworkUtils.isNetworkAvailable()) {
                    // All planning and scheduling happen while holding the lock on
                    // pendingDownloads, so the contains/add checks can't interleave with other
                    // code that locks it.
                    synchronized (myLibraryItemDownloader.pendingDownloads) {
                        // With bit 8 set or smart downloads off, the zip part is dropped and bit
                        // 1024 is added. The item then refreshes its flags and reports its
                        // progress.
                        if ((myLibraryItemDownloader.getFlags() & 8) != 0 || !myLibraryItemDownloader.item.getEnableSmart()) {
                            myLibraryItemDownloader.removeDownload(myLibraryItemDownloader.zipDownload);
                            myLibraryItemDownloader.item.stateFlags.set(myLibraryItemDownloader.getFlags() | 1024);
                            myLibraryItemDownloader.item.updateFlags();
                            myLibraryItemDownloader.item.updateProgress(myLibraryItemDownloader.getProgress(), false);
                        } else if (myLibraryItemDownloader.zipDownload.files.isEmpty()) {
                            myLibraryItemDownloader.removeDownload(myLibraryItemDownloader.zipDownload);
                            File layoutFile = myLibraryItemDownloader.item.getLayoutFile();
                            if (!layoutFile.exists()) {
                                try {
                                    ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(layoutFile));
                                    zipOutputStream.putNextEntry(new ZipEntry("LOG"));
                                    zipOutputStream.closeEntry();
                                    zipOutputStream.flush();
                                    zipOutputStream.close();
                                } catch (IOException e) {
                                    Logger2.logException(e);
                                }
                            }
                            myLibraryItemDownloader.item.stateFlags.set(myLibraryItemDownloader.getFlags() | 8);
                            myLibraryItemDownloader.item.updateFlags();
                        } else {
                            // The contains check keeps a download from being queued twice when
                            // this runs again.
                            if (!myLibraryItemDownloader.pendingDownloads.contains(myLibraryItemDownloader.zipDownload)) {
                                myLibraryItemDownloader.pendingDownloads.add(myLibraryItemDownloader.zipDownload);
                            }
                        }
                        // The index part follows the same pattern with bit 512. It is dropped when
                        // the bit is set or smart is off, marked done with 512 when it has no
                        // files, and queued otherwise.
                        if ((myLibraryItemDownloader.getFlags() & 512) != 0 || !myLibraryItemDownloader.item.getEnableSmart()) {
                            myLibraryItemDownloader.removeDownload(myLibraryItemDownloader.indexDownload);
                        } else if (myLibraryItemDownloader.indexDownload.files.isEmpty()) {
                            myLibraryItemDownloader.removeDownload(myLibraryItemDownloader.indexDownload);
                            myLibraryItemDownloader.item.stateFlags.set(myLibraryItemDownloader.getFlags() | 512);
                            myLibraryItemDownloader.item.updateFlags();
                        } else {
                            if (!myLibraryItemDownloader.pendingDownloads.contains(myLibraryItemDownloader.indexDownload)) {
                                myLibraryItemDownloader.pendingDownloads.add(myLibraryItemDownloader.indexDownload);
                            }
                        }
                        // The layout part (bit 2048) is dropped when its bit is set or it has no
                        // files; unlike zip and index, no bit is added here.
                        if (((myLibraryItemDownloader.getFlags() & 2048) != 0 || myLibraryItemDownloader.layoutDownload.files.isEmpty())) {
                            myLibraryItemDownloader.removeDownload(myLibraryItemDownloader.layoutDownload);
                        } else if (!myLibraryItemDownloader.pendingDownloads.contains(myLibraryItemDownloader.layoutDownload)) {
                            myLibraryItemDownloader.pendingDownloads.add(myLibraryItemDownloader.layoutDownload);
                        }
                        // The archive part follows the same rule with bit 16.
                        if ((myLibraryItemDownloader.getFlags() & 16) != 0 || myLibraryItemDownloader.archiveDownload.files.isEmpty()) {
                            myLibraryItemDownloader.removeDownload(myLibraryItemDownloader.archiveDownload);
                        } else if (!myLibraryItemDownloader.pendingDownloads.contains(myLibraryItemDownloader.archiveDownload)) {
                            myLibraryItemDownloader.pendingDownloads.add(myLibraryItemDownloader.archiveDownload);
                        }
                        // Only one of the last two parts is planned: expunges (bit 128) when PDF
                        // is supported, and the thumbnail (bit 32) otherwise.
                        if (PdfDocument.isPDFSupported()) {
                            if ((myLibraryItemDownloader.getFlags() & 128) != 0 || myLibraryItemDownloader.expungesDownload.files.isEmpty()) {
                                myLibraryItemDownloader.removeDownload(myLibraryItemDownloader.expungesDownload);
                            } else if (!myLibraryItemDownloader.pendingDownloads.contains(myLibraryItemDownloader.expungesDownload)) {
                                myLibraryItemDownloader.pendingDownloads.add(myLibraryItemDownloader.expungesDownload);
                            }
                        } else if ((myLibraryItemDownloader.getFlags() & 32) != 0 || myLibraryItemDownloader.thumbnailDownload.files.isEmpty()) {
                            myLibraryItemDownloader.removeDownload(myLibraryItemDownloader.thumbnailDownload);
                        } else if (!myLibraryItemDownloader.pendingDownloads.contains(myLibraryItemDownloader.thumbnailDownload)) {
                            myLibraryItemDownloader.pendingDownloads.add(myLibraryItemDownloader.thumbnailDownload);
                        }
                        // Every pending download is scheduled, including ones added in earlier
                        // runs.
                        Iterator<MyLibraryItemDownloader.ItemDownload> it = myLibraryItemDownloader.pendingDownloads.iterator();
                        while (it.hasNext()) {
                            it.next().schedule();
                        }
                    }
                }
            }
        }
    }

    @Override
    public Object apply(Object response) {
        // In this role the target must be a SocialProfileFeed and the response a JSON object.
        SocialProfileFeed socialProfileFeed = (SocialProfileFeed) this.target;
        JsonObject asJsonObject = ((JsonElement) response).getAsJsonObject();
        if (asJsonObject.has("FeedItems")) {
            JsonElement jsonElement = asJsonObject.get("FeedItems");
            if (jsonElement.isJsonArray()) {
                JsonArray asJsonArray = jsonElement.getAsJsonArray();
                // An empty array marks the feed as finished and yields a single ShowMoreItem.
                if (asJsonArray.size() == 0) {
                    socialProfileFeed.endReached = true;
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(new ShowMoreItem());
                    return Single.just(arrayList);
                }
                // The Token is saved on the feed before the items are parsed with its extra
                // parameters.
                socialProfileFeed.token = asJsonObject.get("Token").getAsString();
                return socialProfileFeed.parseFeed(asJsonArray, socialProfileFeed.getExtraParams());
            }
        }
        // A missing or non-array FeedItems field yields an error Single instead of throwing.
        return Single.error(new IOException("Something went wrong"));
    }
}
