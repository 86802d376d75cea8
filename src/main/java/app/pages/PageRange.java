/*
 * Mutable holder whose fields are filled one by one. pageNames is created empty and only its
 * contents change.
 */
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
    /** How much of the part is downloaded, in percent. */
    public int progress;
    public final List<String> pageNames = new ArrayList<>();
}
