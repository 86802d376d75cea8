/*
 * Keeps the parser and the catalog collections that one loader shares, and for each parsed
 * document wraps a CatalogSaveTask over them in a Single. The task runs when that Single is
 * subscribed, not inside apply, so the collections change only once a subscriber is present.
 */
package app.catalog3;

import app.xml.XmlNode;
import com.evsanor.pressreader.android.core.catalog.Issue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Function step that turns a parsed catalog document into the save task and runs it; the shared
 * maps and lists are filled in by that task, so one loader instance accumulates into the same
 * collections each time.
 */
public final class CatalogSaveFunction implements io.reactivex.functions.Function<Object, io.reactivex.Single<List<Issue>>> {

    public final CategoryParser parser;
    /**
     * Raw collections; only the save task that fills them gives their contents a type.
     */
    public final HashMap featuredTitles;
    public final HashMap categories;
    public final List groups;
    public final HashMap countries;
    public final HashMap regions;
    public final List newspapers;

    /**
     * groups and newspapers must be an ArrayList and a LinkedList, because apply casts them back
     * to those types for the task.
     */
    public CatalogSaveFunction(CategoryParser parser,
                          HashMap featuredTitles,
                          HashMap categories,
                          ArrayList groups,
                          HashMap countries,
                          HashMap regions,
                          LinkedList newspapers) {
        this.parser = parser;
        this.featuredTitles = featuredTitles;
        this.categories = categories;
        this.groups = groups;
        this.countries = countries;
        this.regions = regions;
        this.newspapers = newspapers;
    }

    @Override
    public final io.reactivex.Single<List<Issue>> apply(Object o) {
        // The input must be an XmlNode; any other type fails here with a ClassCastException.
        XmlNode docRoot = (XmlNode)o;
        CatalogSaveTask task = new CatalogSaveTask(this.parser, docRoot, this.featuredTitles,
                this.categories, (ArrayList) this.groups, this.countries, this.regions, (LinkedList) this.newspapers);
        // fromCallable puts off the task until subscription; observeOn moves only the downstream
        // work to the computation scheduler, so the task itself runs on whichever thread
        // subscribes.
        return io.reactivex.Single.fromCallable(task).observeOn(io.reactivex.schedulers.Schedulers.computation());
    }
}
