/*
 * The title, with index 0, goes to TitleItem, which supplies the type, label and id; the section
 * itself is kept for the row.
 */
package app.catalog.items;

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

/**
 * The title row of a home feed section; the section gives its subtitle, icon type and name.
 */
public class HomeFeedTitleItem extends TitleItem {
    public final HomeFeedSection section;

    public HomeFeedTitleItem(HomeFeedSection section) {
        super(section.title, 0);
        this.section = section;
    }
}
