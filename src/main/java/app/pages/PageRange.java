package app.pages;

import java.util.ArrayList;
import java.util.List;

/**
 * One part of a partial issue download: pages from..to (as the activation response numbers them)
 * and the URLs of its files.
 */
public final class PageRange {
    public int from;
    public int to;
    public final List<String> pageNames = new ArrayList<>();
}
