/*
 * Marks items that can appear in search results; Placeholder is a single shared item that carries
 * no data.
 */
package com.evsanor.pressreader.android.publications.ui.search;

import ni.ViewAction;

public interface SearchResultItem extends ViewAction {

    final class Placeholder implements SearchResultItem {
        public static final Placeholder INSTANCE = new Placeholder();
    }
}
