/*
 * The list reference is final, but the list starts empty and is filled in place.
 */
package app.article2;

import java.util.ArrayList;
import java.util.List;

import articles2.PageSet;

/**
 * The page sets saved for one issue, as the server lists them.
 */
public final class IssuePageSets {
    public final List<PageSet> pageSets = new ArrayList<>();
}
