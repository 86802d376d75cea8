/*
 * On each range element start, builds a PageRange from the integer From and To attributes, appends
 * it to the list and leaves it in the holder for PageNameListener to fill.
 */
package app.library;

import android.sax.StartElementListener;

import app.downloads.BooleanHolder;
import app.pages.PageRange;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class PageRangeListParser implements StartElementListener {

    public final BooleanHolder parser;

    public final List ranges;

    public PageRangeListParser(BooleanHolder parser, ArrayList ranges) {
        this.parser = parser;
        this.ranges = ranges;
    }

    @Override
    public void start(Attributes attributes) {
        // A missing or non-numeric From or To throws NumberFormatException before the range
        // reaches the list, although the holder already points at the new range.
        parser.value = new PageRange();
        ((PageRange) parser.value).from = Integer.parseInt(attributes.getValue("From"));
        ((PageRange) parser.value).to = Integer.parseInt(attributes.getValue("To"));
        ranges.add((PageRange) parser.value);
    }

}
