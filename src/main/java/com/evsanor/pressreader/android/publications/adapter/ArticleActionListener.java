/*
 * Callback that receives an article action together with the search tab it came from.
 */
package com.evsanor.pressreader.android.publications.adapter;

public interface ArticleActionListener {
    void onArticleAction(SearchPagerAdapter.SearchTab searchTab);
}
