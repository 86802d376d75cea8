/*
 * Given a map from section keys to page id sets, gives each section in the held list its set and
 * returns that same list; a key missing from the map sets null.
 */
package app.article2;

import articles2.PageSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class SectionPageLinker implements io.reactivex.functions.Function {
    public final List sections;

    public SectionPageLinker(List sections) {
        this.sections = sections;
    }

    @Override
    public Object apply(Object o) {
        HashMap map = (HashMap) o;
        List sections = this.sections;
        for (PageSet section : (List<PageSet>) sections) {
            Set ids = (Set) map.get(section.key);
            section.setPages(ids);
        }
        return sections;
    }
}
