/*
 * Opens the reader for a library item when invoked, as the Function0 that OpenNewspaperHelper
 * hands to SyncTracker.sync. It builds the reader intent, adds article and page extras from the
 * newspaper info when they are set, starts the activity, then runs the optional completion. It
 * always returns null.
 */
package app.bookflow;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.di5.AppRoot;
import app.library.LibraryItem;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import kotlin.jvm.functions.Function0;

public final class OpenIssueAction implements Function0 {
    public final LibraryItem item;
    public final NewspaperInfo newspaperInfo;
    public final Activity activity;
    public final Runnable completion;

    public OpenIssueAction(LibraryItem item, String serviceName, NewspaperInfo newspaperInfo, Activity activity,
            Runnable completion) {
        this.item = item;
        this.newspaperInfo = newspaperInfo;
        this.activity = activity;
        this.completion = completion;
    }

    @Override
    public final Object invoke() {
        Intent intent = AppRoot.getInstance().getReport().createReaderIntent(item);
        NewspaperInfo info = this.newspaperInfo;
        // article_id is added only for a non-empty code, and page_number only for a version above
        // zero; version 0 adds no page extra.
        if (!TextUtils.isEmpty(info.code)) {
            intent.putExtra("article_id", info.code);
        }
        int pageNumber = info.version;
        if (pageNumber > 0) {
            intent.putExtra("page_number", pageNumber);
        }
        activity.startActivity(intent);
        Runnable completion = this.completion;
        if (completion != null) {
            completion.run();
        }
        return null;
    }
}
