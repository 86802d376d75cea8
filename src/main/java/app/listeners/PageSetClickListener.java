/*
 * Click handler that opens the newspaper described by a page set. It builds a NewspaperInfo from
 * the set's title, parsed date text and version and passes it to the PageSetView callback; any
 * failure is logged and the click does nothing else.
 */
package app.listeners;

import android.view.View;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;
import com.evsanor.pressreader.android.reading.nativeflow.views.PageSetView;

import articles2.PageItem;
import app.logging.Logger2;
import app.calrilor.handlers.LogUtils;

public final class PageSetClickListener implements android.view.View.OnClickListener {
    public final PageSetView view;
    public final PageItem pageSet;

    public PageSetClickListener(PageSetView view, PageItem pageSet) {
        this.view = view;
        this.pageSet = pageSet;
    }

    @Override
    public final void onClick(View view) {
        PageItem set = this.pageSet;


        try {
            NewspaperInfo item = new NewspaperInfo();
            item.title = set.title;
            // Parsing with PageItem.DATE_FORMAT can throw, and then the callback is never reached.
            item.date = PageItem.DATE_FORMAT.parse(set.dateText);
            item.version = set.version;
            // this.view is the PageSetView field; the onClick parameter with the same name is the
            // clicked view and is not used.
            this.view.callback.openNewspaper(item);
        } catch (Exception e) {
            Logger2.Logger3 logger = Logger2.logger;
            logger.log(LogUtils.logAndBuild(logger, "PageSetView", "can't open newspaper ")
                    .append(set.title)
                    .append(" from ")
                    .append(set.dateText)
                    .append(" : ")
                    .append(e.getMessage())
                    .toString());
        }
    }
}
