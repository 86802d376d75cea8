/*
 * Sole action carried by the view model's channel: a feed to display.
 */
package com.evsanor.pressreader.android.flow.dataprovider

import app.articles.SimilarStoriesFeed

sealed interface DataProviderAction {
    class SetDataProvider(val dataProvider: SimilarStoriesFeed) : DataProviderAction
}
