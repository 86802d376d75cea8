/*
 * Starts a Document's downloads on the MyLibraryItemDownloader base. start stops early when the
 * item is cancelled, the network is metered without permission, or no config exists; otherwise,
 * under a lock on the shared pendingDownloads list, it may begin the widget download and details
 * fetch, records a file key in the PDF target, adds or removes that target according to a flag
 * bit, and schedules every pending download. The PdfDirectoryTarget built in the constructor is
 * the only download this class itself adds.
 */
package app.document;

import app.library.MyLibraryItemDownloader;

import articles2.ConfigLoader;

import app.downloads.NetworkUtils;
import app.downloads.TaskExecutor;

import featured.dto.DocumentResponse;

import app.logging.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DocumentItemDownloader extends MyLibraryItemDownloader {
    public final PdfDirectoryTarget directoryTarget;
    public final Document item;

    public DocumentItemDownloader(Document item, TaskExecutor executor) {
        super(item, executor);
        this.directoryTarget = new PdfDirectoryTarget(this);
        this.item = item;
    }

    @Override
    public final void start() {
        String message = "start " + this.item;
        Logger2.Tree tree = Logger2.tree;
        tree.tag("DocumentItemDownloader");
        tree.debug(message);
        if (this.item.cancelled) {
            return;
        }
        // A metered network stops the start silently unless the item allows metered use.
        if (this.item.allowMetered || !NetworkUtils.isMetered()) {
            ConfigLoader config = ConfigLoader.getInstance().getConfig();
            // A missing config logs a warning and nothing is scheduled.
            if (config == null) {
                tree.tag("DocumentItemDownloader");
                tree.warn("smartFlowConfig is null");
                return;
            }
            ArrayList<ItemDownload> downloads = pendingDownloads;
            // Holding the list's lock keeps the add, remove and scheduling steps from interleaving
            // with other users of pendingDownloads.
            synchronized (downloads) {
                // While flag bit 4 is clear, the widget download and details fetch start first.
                if ((getFlags() & 4) == 0) {
                    startWidgetDownload();
                    fetchDetails();
                }
                ConfigLoader firstConfig = ConfigLoader.getInstance().getConfig();
                String configName = firstConfig.name;
                ArrayList<String> arrayList = this.directoryTarget.files;
                List<DocumentResponse.DocumentInfo.InfoEntry> entries = this.item.getDocumentData().entries;
                DocumentResponse.DocumentInfo.InfoEntry firstEntry = (entries == null || entries.isEmpty()) ? null : entries.get(0);
                // The key is the config name followed by the first entry's id; with no entries
                // "null" is appended, so name "x" gives "xnull".
                arrayList.add(configName + (firstEntry != null ? firstEntry.id : null));
                // Bit 128 is the same value PdfDirectoryTarget passes to its parent constructor.
                if ((getFlags() & 128) == 0) {
                    // The contains check keeps the target from being queued twice on repeated
                    // starts.
                    if (!pendingDownloads.contains(this.directoryTarget)) {
                        pendingDownloads.add(this.directoryTarget);
                    }
                } else {
                    removeDownload(this.directoryTarget);
                }
                // Every pending download is scheduled, not just the PDF target.
                Iterator<ItemDownload> it = pendingDownloads.iterator();
                while (it.hasNext()) {
                    it.next().schedule();
                }
            }
        }
    }
}
