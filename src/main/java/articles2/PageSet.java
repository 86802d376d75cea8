/*
 * Holds a page set's pages, item ids and collections. Its set comparisons tell whether the saved
 * set still matches a page selection or a list of collection ids.
 */
package articles2;

import com.evsanor.pressreader.android.core.Service;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A saved set of pages of one issue (a section or the user's own selection), with the
 * collections it was saved to.
 */
public final class PageSet {

    /**
     * Medium date style in the default locale, fixed when the class loads.
     */
    public static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM);

    public String id;
    /** The id again, under the name the page set's update requests read it by. */
    public String key;
    public Service service;
    public Date date;
    public Set<Integer> pages = new HashSet<>();
    public final Set<String> ids = new HashSet<>();
    public List articles = new ArrayList();
    public Set collections;
    public Set<String> collectionIds = new HashSet<>();

    public PageSet() { }

    public PageSet(String id, Service service) {
        // id and key start equal; either can change on its own later.
        this.id = this.key = id;
        this.service = service;
    }

    public void setPages(Set pages) {
        // Copies the given pages, so later changes to the caller's set do not show here. A null
        // argument gives an empty set.
        this.pages = pages != null ? new HashSet<Integer>(pages) : new HashSet<Integer>();
    }

    public void setCollections(Set collections) {
        // Keeps the caller's set itself, not a copy.
        this.collections = collections;
    }

    /** The set holds exactly these pages. */
    public boolean matches(Set<Integer> pages) {
        // Order does not matter: {1, 2} matches {2, 1}. A null argument never matches.
        return pages != null && this.pages.equals(pages);
    }

    /** Every page of the set is among the selected pages. */
    public boolean isSelected(Set<Integer> pages) {
        // An empty set is never selected; the set {3, 4} is selected by {1, 3, 4}.
        return pages != null && !this.pages.isEmpty() && pages.containsAll(this.pages);
    }

    /** The set is still saved to exactly these collections. */
    public boolean isValid(Set<String> collectionIds) {
        // Compares collectionIds, not the collections set.
        return collectionIds != null && this.collectionIds.equals(collectionIds);
    }
}
