/*
 * RxJava Consumer that receives the collections JSON when no article is given.
 */
package app.reading;

import com.google.gson.JsonElement;

import articles2.PageSet;

import java.util.Set;

public final class SettingsLoadAction implements io.reactivex.functions.Consumer {

    public final Set pages;

    public final PageSet settings;

    public final SmartPopupWindow owner;

    public SettingsLoadAction(SmartPopupWindow smartPopupWindow, Set pages, PageSet settings) {
        this.owner = smartPopupWindow;
        this.pages = pages;
        this.settings = settings;
    }

    @Override
    public final void accept(Object json) {
        // Any value that is not a JsonElement throws ClassCastException.
        JsonElement element = ( JsonElement ) json;

        // The JSON is stored on the popup before saving, so saveToCollection runs with the data in
        // place.
        this.owner.jsonData = element;
        // The article argument is null on this path.
        this.owner.saveToCollection(null, this.pages, this.settings, Boolean.FALSE);
    }
}
