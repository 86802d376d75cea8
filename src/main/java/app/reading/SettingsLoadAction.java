package app.reading;

import com.google.gson.JsonElement;

import articles2.PageSet;

import java.util.Set;

/**
 * Saves the loaded collection JSON to the popup, then saves without an article.
 */
public final class SettingsLoadAction implements io.reactivex.functions.Consumer {

    public final Set pages;

    public final PageSet settings;

    public final SmartPopupWindow owner;

    public SettingsLoadAction(SmartPopupWindow smartPopupWindow, Set set, PageSet pageSet) {
        this.owner = smartPopupWindow;
        this.pages = set;
        this.settings = pageSet;
    }

    @Override
    public final void accept(Object obj) {
        JsonElement element = ( JsonElement ) obj;
        SmartPopupWindow smartPopupWindow = this.owner;

        // The JSON must be stored first, because saveToCollection reads the popup state.
        smartPopupWindow.jsonData = element;
        smartPopupWindow.saveToCollection(null, this.pages, this.settings, Boolean.FALSE);
    }
}
