/*
 * Turns an XML catalog response into a list of Issue records: each child of the response's cids
 * node becomes a new Issue filled from its attributes, and only those flagged as updated are
 * returned. ParseFunction wraps call in a Single, so parsing happens on subscription. Nodes
 * without a parseable date are skipped, while a missing or malformed activation time falls back to
 * the current time. A null response yields an empty list, and a non-null root is closed after the
 * loop.
 */
package app.catalog3;

import android.text.TextUtils;

import app.logging.Logger2;
import app.xml.XmlNode;
import io.reactivex.subjects.PublishSubject;

import com.evsanor.pressreader.android.core.catalog.Issue;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class CatalogParser implements Callable {
    /** Emits the issues of each finished catalog or items load. */
    public static final PublishSubject<List<Issue>> featuredTracker = PublishSubject.create();

    public final XmlNode response;

    public CatalogParser(final XmlNode response) {
        this.response = response;
    }

    @Override
    public final Object call() {
        final ArrayList<Issue> issues = new ArrayList<>();
        // Fresh formatters on each call, because SimpleDateFormat keeps mutable parse state and is
        // not thread-safe; Locale.US keeps parsing independent of the device locale.
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        final XmlNode root = response;

        if (root != null) {
            // Expects a cids child on the root; each of its children describes one issue.
            for (final XmlNode node : root.getChild("cids").children) {
                final Issue fileItem = new Issue();
                boolean updated = false;

                fileItem.cid = node.getAttribute("cid").toLowerCase(Locale.US);

                try {
                    final String dateStr = node.getAttribute("date");
                    // A missing or empty date skips the node entirely, so it never reaches the
                    // result list.
                    if (TextUtils.isEmpty(dateStr)) {
                        continue;
                    }
                    final Date date = dateFormat.parse(dateStr);
                    // Comparisons run against the fields of the Issue just created, so updated
                    // records whether a parsed value differs from what a new Issue starts with.
                    if (!date.equals(fileItem.issueDate)) {
                        fileItem.issueDate = date;
                        updated = true;
                    }
                } catch (final ParseException e) {
                    Logger2.report(e);
                    continue;
                }

                Date activatedDate;
                try {
                    // Unlike date, activation is optional: an absent or malformed value becomes
                    // the current time, and a parse failure is reported but does not skip the
                    // node.
                    final String dateStr = node.getAttribute("activated");
                    if (TextUtils.isEmpty(dateStr)) {
                        activatedDate = new Date();
                    } else {
                        activatedDate = dateTimeFormat.parse(dateStr);
                    }
                } catch (final ParseException e) {
                    activatedDate = new Date();
                    Logger2.report(e);
                }
                if (!activatedDate.equals(fileItem.activationDate)) {
                    fileItem.activationDate = activatedDate;
                    updated = true;
                }

                if (node.getAttribute("layout-version") != null) {
                    // NumberFormatException from Integer.parseInt is not caught here; it leaves
                    // call and ends the whole parse, as it does for the other numeric attributes
                    // below.
                    final int layoutVersion = Integer.parseInt(node.getAttribute("layout-version"));
                    updated = updated || fileItem.layoutVersion != layoutVersion;
                    fileItem.layoutVersion = layoutVersion;
                }

                if (node.getAttribute("sound-disabled") != null) {
                    final int type = Integer.parseInt(node.getAttribute("sound-disabled"));
                    updated = updated || fileItem.type != type;
                    fileItem.type = type;
                }

                // expunge-id wins over expunge-version, which is read only when expunge-id is
                // absent. Example: expunge-id "5" with expunge-version "4" gives expungeVersion
                // "5".
                if (node.getAttribute("expunge-id") != null) {
                    final String expungeVer = node.getAttribute("expunge-id");
                    updated = updated || !expungeVer.equals(fileItem.expungeVersion);
                    fileItem.expungeVersion = expungeVer;
                } else if (node.getAttribute("expunge-version") != null) {
                    final String expungeVer = node.getAttribute("expunge-version");
                    updated = updated || !expungeVer.equals(fileItem.expungeVersion);
                    fileItem.expungeVersion = expungeVer;
                }

                if (node.getAttribute("issue-version") != null) {
                    final int issueVer = Integer.parseInt(node.getAttribute("issue-version"));
                    updated = updated || fileItem.issueVersion != issueVer;
                    fileItem.issueVersion = issueVer;
                }

                if (node.getAttribute("width") != null) {
                    final int width = Integer.parseInt(node.getAttribute("width"));
                    updated = updated || fileItem.width != width;
                    fileItem.width = width;
                }

                if (node.getAttribute("height") != null) {
                    final int height = Integer.parseInt(node.getAttribute("height"));
                    updated = updated || fileItem.height != height;
                    fileItem.height = height;
                }
                if (updated) {
                    issues.add(fileItem);
                }
            }

            // Closed only after every child has been read, since the loop walks this tree.
            root.close();
        }
        return issues;
    }
}
