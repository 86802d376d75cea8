/*
 * A list row that wraps a HomeFeedSection, with the fixed type 11 and the section's title as its
 * label.
 */
package app.catalog.items;

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

/**
 * The "more in this section" row closing a section of the home feed.
 */
public class ContinueBlock implements ListItem {
    public static final int ITEM_CONTINUE = 11;

    public final HomeFeedSection section;

    public ContinueBlock(HomeFeedSection section) {
        this.section = section;
    }

    @Override
    public int getType() {
        return ITEM_CONTINUE;
    }

    @Override
    public String getLabel() {
        return section.title;
    }

    @Override
    public long getItemId() {
        // The section id's hash keeps the row's id the same when the list is rebuilt; without a
        // section id, the identity hash is used.
        return section.sectionId != null ? section.sectionId.hashCode() : hashCode();
    }
}
